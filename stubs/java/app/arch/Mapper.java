package app.arch;

/**
 * Compile-only stand-in for a library internal (a mapping function of the feature-flag client)
 * that only the never-taken apply branch of app.firebase.FirebaseHelper touches.
 */
public interface Mapper {
    Object apply(Object input);
}
