package app.names;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect FqName) that only the never-taken
 * resolveClass branch of app.auth.LogAdapter touches.
 */
public interface QualifiedName {
    QualifiedName parent();
}
