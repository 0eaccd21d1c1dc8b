package timesync;

import com.lyft.kronos.SyncListener;

import app.util.ToastUtils;
import ir.caldenix.quiz.app.NtpClock;

/**
 * Sync listener of the NtpClock Kronos clock: logs each sync and tells NtpClock.syncClient, when
 * one is set, whether a server answered (true) or failed (false).
 */
public final class TrueTimeLogger implements SyncListener {

    @Override
    public final void onStartSync(final String host) {
        ToastUtils.debug("NtpClock", "ntp sync started: " + host);
    }

    @Override
    public final void onSuccess(final long ticksDelta, final long responseTimeMs) {
        ToastUtils.debug("NtpClock", "ntp sync succeeded in " + responseTimeMs + " ms");
        if (NtpClock.syncClient != null) {
            NtpClock.syncClient.onSyncResult(true);
        }
    }

    @Override
    public final void onError(final String host, final Throwable throwable) {
        ToastUtils.debug("NtpClock", "ntp sync failed: " + host + " " + throwable);
        if (NtpClock.syncClient != null) {
            NtpClock.syncClient.onSyncResult(false);
        }
    }
}
