package ir.caldenix.quiz.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.error.NetworkChecker;

import app.util.ToastUtils;

/**
 * Network connectivity receiver for handling network change events. Syncs the clock when the
 * network is available.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
@Override
public final void onReceive(final Context context, final Intent intent) {
    // Reads the current connectivity state rather than the intent's extras.
    final boolean isOnline = NetworkChecker.isConnected();
    final Context appContext = ProjApp.appContext;
    ToastUtils.log("ProjApp", "network state change received: " + isOnline);
    // The clock is synced only when online; offline broadcasts are only logged.
    if (isOnline) {
        NtpClock.syncTime();
    }
}
}
