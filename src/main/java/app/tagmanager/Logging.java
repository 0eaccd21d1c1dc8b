/*
 * Reports whether the "GoogleTagManager" log tag is enabled at the given Android log level.
 */
package app.tagmanager;

import android.util.Log;

public final class Logging {

    public static final boolean isLoggable(final int level) {
        if (!Log.isLoggable("GoogleTagManager", level)) {
            return false;
        }
        return true;
    }
}
