package app.javamodel;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect Java class origin) that only the
 * never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public enum OriginKind {
    SOURCE
}
