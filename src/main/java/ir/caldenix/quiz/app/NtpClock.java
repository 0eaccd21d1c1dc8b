/*
 * Supplies network-synchronized time for the app. currentMillis builds one shared KronosClock over
 * the listed servers on first use, with double-checked locking on the volatile trueTime, and the
 * thread that built it then calls syncTime. requestSync returns NtpTime's current date when that
 * library is initialized. If it is not initialized, or reading it throws, requestSync starts a
 * background TrueTimeInitTask unless the last one is still pending or running, and returns null.
 */
package ir.caldenix.quiz.app;

import ntp.NtpTime;
import reactions.ReactionPredicate;
import com.lyft.kronos.KronosClock;
import timesync.TrueTimeLogger;
import app.util.ToastUtils;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class NtpClock {
    /**
     * These servers are handed in this order to the clock created in currentMillis. The first, the
     * app's own server, is the host of the system property ntp.host when that is set.
     */
    public static final List<String> ntpServers = Arrays.asList(
            // list of NTP servers
            System.getProperty("ntp.host", "ntp.quizvendor.example"),
            "0.pool.ntp.org",
            "time.google.com",
            "ntp.iranet.ir",
            "1.pool.ntp.org",
            "2.pool.ntp.org",
            "0.asia.pool.ntp.org",
            "1.asia.pool.ntp.org");
    public static volatile KronosClock trueTime;
    public static ReactionPredicate syncClient = null;
    /**
     * Last init task started; requestSync replaces it only once its status is FINISHED, so a
     * pending or running task is not started again.
     */
    public static TrueTimeInitTask initTask;

    public static void syncTime() {
        NtpClock.currentDate();
        requestSync();
    }

    public static Long currentMillis() {
        if(trueTime == null) {
            boolean created = false;
            synchronized (NtpClock.class) {
                if(trueTime == null) {
                // The four durations reach the clock in milliseconds: 10000, 1000, 300000 and
                // 5000.
                trueTime = ToastUtils.createClock(
                        ProjApp.appContext,
                        new TrueTimeLogger(),
                        ntpServers,
                        TimeUnit.SECONDS.toMillis(10L),
                        TimeUnit.SECONDS.toMillis(1L),
                        TimeUnit.MINUTES.toMillis(5L),
                        TimeUnit.SECONDS.toMillis(5L));
                created = true;
                }
            }
            // syncTime runs outside the lock; trueTime is already set by then, so its nested call
            // back into currentMillis does not build a second clock.
            if(created) {
                syncTime();
            }
        }
        // The clock returns a Long that may be null; currentDate turns that into a null Date.
        return trueTime.getCurrentNtpTimeMs();
    }

    public static Date currentDate() {
        Long millis = currentMillis();
        if(millis != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            return calendar.getTime();
        }
        return null;
    }

    public static Date requestSync() {
        if(NtpTime.isInitialized()) {
            try {
                return NtpTime.now();
            } catch (Exception e) {
                // A failing read clears NtpTime's cache and falls through to start a fresh
                // initialization.
                NtpTime.clearCache();
            }
        }
        if(initTask == null || initTask.getStatus() == AsyncTask.Status.FINISHED) {
            initTask = new TrueTimeInitTask();
            initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return null;
    }

    public static final class TrueTimeInitTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public final Boolean doInBackground(Void... params) {
            // First try without a fallback NTP host.
            try {
                if (initTrueTime(null)) {
                    return true;
                }
            } catch (final Exception e) {
            }
            try {
                return initTrueTime("pool.ntp.org");
            } catch (final Exception e) {
                ToastUtils.log("f", "initialize of TrueTime failed! " + e.getMessage());
                return false;
            }
        }

        @Override
        public final void onPostExecute(final Boolean trueTimeIsInitialized) {
            super.onPostExecute(trueTimeIsInitialized);
            if (trueTimeIsInitialized) {
            }
        }

        public static boolean initTrueTime(final String fallbackNtpHost) throws IOException {
            NtpTime instance = NtpTime.instance;

            synchronized (instance) {
                float maxRootDelay = 500;
                if (maxRootDelay > NtpTime.maxRootDelay) {
                    String.format(
                            Locale.getDefault(),
                            "The recommended max rootDelay value is %f. You are setting it at %f",
                            NtpTime.maxRootDelay,
                            maxRootDelay);
                }
                // Stores a max root delay of 500 in NtpTime while holding the instance's lock.
                NtpTime.maxRootDelay = maxRootDelay;
            }

            NtpTime builder = instance.withDefaults().withCache().withRetry().initialize(ProjApp.appContext);
            // The host is set only for a non-empty name, so initTrueTime(null) keeps the builder's
            // defaults.
            if(fallbackNtpHost != null && fallbackNtpHost.length() != 0) {
                builder.withNtpHost(fallbackNtpHost);
            }
            builder.build();
            return NtpTime.isInitialized();
        }
    }
}
