/*
 * Returns the app's cache directories, creating them with mkdirs when they do not exist yet. The
 * external lookup falls back to the internal directory when the system gives no external one.
 */
package ir.caldenix.quiz.app;

import android.content.Context;

import java.io.File;

import paths.PathUtils;
import android.text.TextUtils;

final public class CacheDirs {

public static File getInternalCacheDir(final Context context) {
    File dir = context.getCacheDir();
    final String customDir = null;
    if (!TextUtils.isEmpty(customDir)) {
        dir = new File(PathUtils.concat(new StringBuilder().append(dir.getAbsolutePath()), File.separator, customDir));
    }
    if (dir != null && !dir.exists()) {
        dir.mkdirs();
    }
    return dir;
}

public static File getExternalCacheDir(final Context context) {
    File dir = context.getExternalCacheDir();
    final String customDir = null;
    if (!TextUtils.isEmpty(customDir)) {
        dir = new File(PathUtils.concat(new StringBuilder().append(dir.getAbsolutePath()), File.separator, customDir));
    }
    if (dir != null && !dir.exists()) {
        dir.mkdirs();
    }
    // A null external directory, as when external storage is unavailable, falls back to the
    // internal cache directory.
    return dir != null ? dir : getInternalCacheDir(context);
}
}
