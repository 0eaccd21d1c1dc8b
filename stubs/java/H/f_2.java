package H;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal (Firebase Installations' cross-process lock) that
 * only the never-taken kind 1 branch of app.auth.BackgroundTask touches.
 */
public class f_2 {
    public static f_2 a(Context context) {
        throw new UnsupportedOperationException();
    }

    public void c() {
        throw new UnsupportedOperationException();
    }
}
