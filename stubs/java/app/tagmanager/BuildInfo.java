package app.tagmanager;

/**
 * Compile-only stand-in for a library internal (the Google Analytics v4 build version) that only
 * the never-taken log branch of app.auth.LogAdapter touches.
 */
public class BuildInfo {
    public static String version;
}
