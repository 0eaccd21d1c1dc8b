package M4;

/**
 * Compile-only stand-in for a library internal (Firebase Installations' persisted entry value)
 * that only the never-taken kind 1 branch of app.auth.BackgroundTask touches.
 */
public class a_2 extends d_2 {
    public String b;

    @Override
    public c_2.a_2 f() {
        throw new UnsupportedOperationException();
    }
}
