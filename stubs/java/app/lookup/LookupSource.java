package app.lookup;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect lookup location) that only the
 * never-taken resolveClass branch of app.auth.LogAdapter touches.
 */
public enum LookupSource {
    FROM_JAVA_LOADER
}
