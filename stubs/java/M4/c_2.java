package M4;

/**
 * Compile-only stand-in for a library internal (Firebase Installations' persisted entry store and
 * its registration status) that only the never-taken kind 1 branch of app.auth.BackgroundTask
 * touches.
 */
public class c_2 {
    public d_2 b() {
        throw new UnsupportedOperationException();
    }

    public enum a_2 {
        ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR
    }
}
