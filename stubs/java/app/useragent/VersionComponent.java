package app.useragent;

import android.content.Context;

/**
 * Compile-only stand-in for a library internal (Firebase platform-info version extractor) that
 * only the never-taken extract branch of app.firebase.FirebaseHelper touches.
 */
public class VersionComponent {
    public interface VersionExtractor {
        String extract(Context context);
    }
}
