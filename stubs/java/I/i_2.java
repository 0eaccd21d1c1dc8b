package I;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

/**
 * Compile-only stand-in for a library internal (TypefaceCompat's implementation and the font
 * provider's font info) that only the never-taken kind 7 branch of app.auth.BackgroundTask touches.
 */
public class i_2 {
    public static Impl a;

    public static class Impl {
        public Typeface b(Context context, FontInfo[] fonts, int style) {
            throw new UnsupportedOperationException();
        }
    }

    public static class FontInfo {
        public Uri a;
        public int e;
    }
}
