package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Compile-only stand-in for a library internal (EmojiCompatInitializer's loader callback) that
 * only the never-taken kind 2 branch of app.auth.UiTask touches.
 */
public class g_2 extends f_2.g_2 {
    public g_2(f_2.g_2 callback, ThreadPoolExecutor executor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(Throwable throwable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void b(MetadataRepo metadataRepo) {
        throw new UnsupportedOperationException();
    }
}
