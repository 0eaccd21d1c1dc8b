package androidx.emoji2.text;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal (EmojiCompatInitializer's background loader) that
 * only the never-taken kind 2 branch of app.auth.UiTask touches.
 */
public class b_2 {
    public Context a;
}
