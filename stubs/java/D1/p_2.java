package D1;

import android.view.View;

/**
 * Compile-only stand-in for a library internal (Balloon's arrow view helper) that only the
 * never-taken kind 1 branch of app.auth.UiTask touches.
 */
public class p_2 {
    public static void g(View view) {
        throw new UnsupportedOperationException();
    }
}
