package app.config;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * constructor and get() of app.provider.ComponentProvider that the app never uses; it holds just the members they touch.
 * (Firebase transport: the scheduler config.)
 */
public interface ConfigValues {
}
