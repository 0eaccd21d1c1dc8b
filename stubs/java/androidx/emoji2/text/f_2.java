package androidx.emoji2.text;

/**
 * Compile-only stand-in for a library internal (EmojiCompat's metadata loader, its callback and
 * config) that only the never-taken kind 2 branch of app.auth.UiTask and kind 7 branch of
 * app.auth.BackgroundTask touch.
 */
public class f_2 {
    public abstract static class g_2 {
        public abstract void a(Throwable throwable);

        public abstract void b(MetadataRepo metadataRepo);
    }

    public interface MetadataRepoLoader {
        void a(g_2 callback);
    }

    public static class Config {
        public MetadataRepoLoader a;
    }
}
