package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Compile-only stand-in for a library internal (fragment transition view visibility) that only the
 * never-taken kind 8 branch of app.auth.BackgroundTask touches.
 */
public class O_2 {
    public static void b(ArrayList<?> views, int visibility) {
        throw new UnsupportedOperationException();
    }
}
