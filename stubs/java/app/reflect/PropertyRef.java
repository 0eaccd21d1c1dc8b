package app.reflect;

/**
 * Compile-only stand-in for a library internal (a Kotlin reflection property) that only the
 * never-taken propertyRef static of app.firebase.FirebaseHelper touches.
 */
public interface PropertyRef {
}
