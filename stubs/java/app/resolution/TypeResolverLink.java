package app.resolution;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * constructor and get() of app.provider.ComponentProvider that the app never uses; it holds just the members they touch.
 * (Kotlin reflection: the Java type resolver's link.)
 */
public interface TypeResolverLink {
}
