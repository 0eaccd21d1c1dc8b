package androidx.activity;

/**
 * Compile-only stand-in for a library internal (ComponentActivity's fully-drawn reporter) that only
 * the never-taken kind 6 branch of app.auth.BackgroundTask touches.
 */
public class e_2 {
    public Runnable p;
}
