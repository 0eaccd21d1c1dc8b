package androidx.emoji2.text;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal (DefaultEmojiCompatConfig factory) that only the
 * never-taken kind 2 branch of app.auth.UiTask touches.
 */
public class c_2 {
    public static f_2.Config a(Context context) {
        throw new UnsupportedOperationException();
    }
}
