package M4;

/**
 * Compile-only stand-in for a library internal (Firebase Installations' persisted entry) that only
 * the never-taken kind 1 branch of app.auth.BackgroundTask touches.
 */
public abstract class d_2 {
    public abstract c_2.a_2 f();
}
