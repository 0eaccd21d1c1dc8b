package R;

import android.view.View;

/**
 * Compile-only stand-in for a library internal (ViewCompat's window-insets helpers as R8 left
 * them) that only the never-taken j branch of app.ui.CompatHelper touches.
 */
public class J_2 {
    public static a0_2 i(View view) {
        throw new UnsupportedOperationException();
    }

    public static a0_2 n(View view, a0_2 insets) {
        throw new UnsupportedOperationException();
    }

    public static class d_2 {
        public static boolean b(View view) {
            throw new UnsupportedOperationException();
        }

        public static int g(View view) {
            throw new UnsupportedOperationException();
        }
    }
}
