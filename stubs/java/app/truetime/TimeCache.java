package app.truetime;

import android.content.SharedPreferences;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (TrueTime: the shared-preferences cache of the last SNTP answer.)
 */
public class TimeCache {
    public SharedPreferences prefs;
}
