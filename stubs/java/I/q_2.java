package I;

import android.content.Context;
import android.net.Uri;

import java.nio.MappedByteBuffer;

/**
 * Compile-only stand-in for a library internal (TypefaceCompat's file mapping) that only the
 * never-taken kind 7 branch of app.auth.BackgroundTask touches.
 */
public class q_2 {
    public static MappedByteBuffer e(Context context, Uri uri) {
        throw new UnsupportedOperationException();
    }
}
