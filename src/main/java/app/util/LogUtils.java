package app.util;

import android.util.Log;

/**
 * Debug logging of socket payloads.
 */
public final class LogUtils {

    /**
     * Appends value to builder and logs the whole text under tag.
     */
    public static void appendAndLog(Object value, StringBuilder builder, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
}
