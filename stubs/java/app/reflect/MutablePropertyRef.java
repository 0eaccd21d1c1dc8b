package app.reflect;

/**
 * Compile-only stand-in for a library internal (a Kotlin reflection mutable property) that only
 * the never-taken mutablePropertyRef static of app.firebase.FirebaseHelper touches.
 */
public interface MutablePropertyRef {
}
