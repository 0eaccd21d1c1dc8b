package app.tagmanager;

import java.io.Serializable;

import app.auth.LogAdapter;

/**
 * Compile-only stand-in for a library internal (the Google Analytics v4 monitoring logger) that
 * only the never-taken log and getEntryField branches of app.auth.LogAdapter touch.
 */
public class ProfileHostFragment extends LogAdapter {
    public static Serializable toLogValue(Object value) {
        throw new UnsupportedOperationException();
    }
}
