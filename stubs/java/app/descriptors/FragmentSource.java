package app.descriptors;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Kotlin reflection: a package fragment provider.)
 */
public interface FragmentSource {
}
