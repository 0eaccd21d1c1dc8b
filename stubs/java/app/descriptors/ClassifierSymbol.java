package app.descriptors;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect classifier descriptor) that only
 * the never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public interface ClassifierSymbol {
}
