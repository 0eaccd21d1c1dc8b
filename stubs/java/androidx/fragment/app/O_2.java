package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Compile-only stand-in for a library internal (fragment transition view visibility, and a, the
 * transition implementation) that only the never-taken kind 8 branch of app.auth.BackgroundTask and
 * kind 2 branch of app.ui2.BackgroundTask touch.
 */
public class O_2 {
    public static Object a;

    public static void b(ArrayList<?> views, int visibility) {
        throw new UnsupportedOperationException();
    }
}
