package K4;

/**
 * Compile-only stand-in for a library internal (Firebase Installations' exception) that only the
 * never-taken kind 1 branch of app.auth.BackgroundTask touches.
 */
public class e_2 extends Exception {
}
