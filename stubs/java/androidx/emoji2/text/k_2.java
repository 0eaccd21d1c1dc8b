package androidx.emoji2.text;

import android.content.Context;

import java.util.concurrent.Executor;

import I.i_2;

/**
 * Compile-only stand-in for a library internal (FontRequestEmojiCompatConfig's metadata loader)
 * that only the never-taken kind 2 branch of app.auth.UiTask and kind 7 branch of
 * app.auth.BackgroundTask touch.
 */
public class k_2 {
    public static class b_2 implements f_2.MetadataRepoLoader {
        public Context a;
        public final Object d = new Object();
        public Executor f;
        public f_2.g_2 h;

        public i_2.FontInfo d() {
            throw new UnsupportedOperationException();
        }

        public void b() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void a(f_2.g_2 callback) {
            throw new UnsupportedOperationException();
        }
    }
}
