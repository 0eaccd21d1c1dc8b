package app.useragent;

/**
 * Compile-only stand-in for a library internal (Firebase platform-info global version registrar)
 * that only the never-taken create branch of app.firebase.FirebaseHelper touches.
 */
public class VersionRegistrar {
    public static VersionRegistrar instance;
}
