package app.measurement;

import android.os.Bundle;

/**
 * Compile-only stand-in for a library internal (the Firebase Analytics event logger) that only the
 * never-taken a branch of app.ui.CompatHelper touches.
 */
public class R0_2 {
    public void n(String origin, String name, Bundle params, boolean a, boolean b, long timestamp) {
        throw new UnsupportedOperationException();
    }
}
