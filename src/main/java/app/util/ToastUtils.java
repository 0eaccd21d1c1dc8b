package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lyft.kronos.AndroidClockFactory;
import com.lyft.kronos.KronosClock;
import com.lyft.kronos.SyncListener;

import java.util.List;

/**
 * Static helpers for log lines (android.util.Log) and toasts. A toast asked for off the main
 * thread is posted to the main thread.
 */
public final class ToastUtils {

    public static void log(final String tag, final String message) {
        Log.i(tag, message);
    }

    public static void debug(final String tag, final String message) {
        Log.d(tag, message);
    }

    public static void logMessage(final String tag, final String message) {
        Log.i(tag, message);
    }

    public static void logWarning(final String tag, final String message) {
        Log.w(tag, message);
    }

    public static void warn(final String tag, final String message) {
        Log.w(tag, message);
    }

    public static void logError(final String tag, final String message) {
        Log.e(tag, message);
    }

    public static void show(final Context context, final CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final int resId) {
        showTextRes(context, resId);
    }

    public static void showToast(final Context context, final CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final int resId) {
        showTextRes(context, resId);
    }

    public static void showError(final Context context, final CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }

    public static void showMessage(final Context context, final CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final CharSequence text, final int duration) {
        showText(context, text, duration);
    }

    public static void showResource(final Context context, final int resId) {
        showTextRes(context, resId);
    }

    public static void showTextRes(final Context context, final int resId) {
        showText(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showText(final Context context, final CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast now on the main thread, or posts it there from any other thread; a null or
     * empty text (an exception without a message) shows none.
     */
    public static void showText(final Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
        }
    }

    /**
     * Shows a short toast of the string resource and returns it, so the caller can cancel it.
     * Call it on the main thread.
     */
    public static Toast makeToast(final Context context, final int resId) {
        final Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * A Kronos NTP clock over the given hosts; the durations are in milliseconds.
     */
    public static KronosClock createClock(final Context context, final SyncListener syncListener,
                                          final List<String> ntpHosts, final long requestTimeoutMs,
                                          final long minWaitTimeBetweenSyncMs, final long cacheExpirationMs,
                                          final long maxNtpResponseTimeMs) {
        return AndroidClockFactory.createKronosClock(context, syncListener, ntpHosts, requestTimeoutMs,
                minWaitTimeBetweenSyncMs, cacheExpirationMs, maxNtpResponseTimeMs);
    }
}
