package app.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.caldenix.quiz.app.ProjApp;

/**
 * Connectivity state of the device, read from the ConnectivityManager each time it is asked.
 */
public final class NetworkChecker {

    /**
     * True when the active network is connected. Without a context or a ConnectivityManager the
     * device counts as offline.
     */
    public static boolean isConnected() {
        final Context context = ProjApp.appContext;
        if (context == null) {
            return false;
        }
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
