package app.tagmanager;

/**
 * Compile-only stand-in for a library internal (a Google Analytics v4 context member) that only
 * the never-taken getGroupField branch of app.auth.LogAdapter touches.
 */
public class AnalyticsCore {
}
