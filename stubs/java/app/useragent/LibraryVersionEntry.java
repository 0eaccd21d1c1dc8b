package app.useragent;

/**
 * Compile-only stand-in for a library internal (Firebase platform-info library version) that only
 * the never-taken create branch of app.firebase.FirebaseHelper touches.
 */
public abstract class LibraryVersionEntry {
}
