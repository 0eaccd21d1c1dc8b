/*
 * Runs one of several unrelated deferred actions, picked by an integer kind, against a payload
 * whose type that kind fixes. A payload of the wrong type for its kind fails with
 * ClassCastException at the cast. Callers such as ResultGate build an instance and either run it
 * at once or hand it to an executor. Some kinds fire a listener or callback, one fails a pending
 * call with a timeout, and one drains an event queue forever. Two kinds go through the measurement
 * runtime: one reads and clears the stored referrer data, the other logs the app moving to the
 * background.
 */
package app.tasks;

import app.ads.AdsProcessor;
import app.ads.AdsSession;
import app.api.Status;
import app.common.Holder;
import app.measurement.AppLogger;
import app.measurement.BackgroundTask;
import app.measurement.MainThreadHandlerComponent;
import app.measurement.MeasurementRuntime;
import app.measurement.PreferencesStore;
import app.measurement.ScreenEngagementTracker;
import app.measurement.ServiceBase;
import app.measurement.SessionInfo;
import app.measurement.ThreadGuard;
import app.queue.EventQueue;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.onesignal.n1_2;

import java.io.IOException;
import java.util.Iterator;

public final class DeferredAction implements Runnable {

    /**
     * Selects the branch in run(). Values 0 to 6 have their own cases, and every other value takes
     * the default branch, which expects a BackgroundTask.
     */
    public final int kind;
    /**
     * The object acted on; its required type depends on kind, for example a ResultGate for 0 and
     * an EventQueue for 5.
     */
    public final Object payload;

    public DeferredAction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                // Reads the listener under the gate's lock, the same lock ResultGate.onComplete
                // checks, so the cancel callback runs while that lock is held.
                synchronized (((ResultGate)this.payload).lock) {
                    CancelListener listener = ((ResultGate)this.payload).listener;
                    if (listener != null) {
                        ((ResultGate)this.payload).listener.onCanceled();
                    }
                }
                return;

            case 1:
                IOException iOException = new IOException("TIMEOUT");
                // The warning is logged only when fail reports that the timeout took effect; if
                // fail returns false, nothing is logged.
                if (((RpcCall)this.payload).fail(iOException)) {
                    Log.w("Rpc", "No response");
                }
                return;

            case 2:
                ((AdsSession)this.payload).close();
                return;

            // Reports a Status built with code 4 to the processor's callback and does nothing
            // else.
            case 3:
                ((AdsProcessor)this.payload).callback.onResult(new Status(4));
                return;

            case 4:
                com.onesignal.y_2 callback = (com.onesignal.y_2)this.payload;
                // This only logs when that field is null; the rest of the branch runs either way.
                if (callback.t == null) {
                    n1_2.s().a_5.d("OSInAppMessageController onMessageWillDismiss: inAppMessageLifecycleHandler is null");
                }
                if (callback.b_5 != null) {
                    callback.e(null);
                    callback.u = null;
                }
                else {
                    callback.l = true;
                }
                return;

            case 5:
                EventQueue queue = (EventQueue)this.payload;
                // Never returns: each entry is taken from the queue, blocking while it is empty,
                // and dispatched in turn, so this kind holds its thread for good.
                while (true) {
                    try {
                        queue.dispatch((EventQueue.Entry) queue.items.take());
                    }
                    catch (InterruptedException ex) {
                        // Restores the interrupt status cleared by take() and goes back to waiting
                        // instead of leaving the loop.
                        Thread.currentThread().interrupt();
                    }
                }

            case 6:
                SessionInfo session = ((ServiceBase)this.payload).sessionInfo;
                MeasurementRuntime runtime = session.runtime;
                ThreadGuard threadGuard = runtime.threadGuard;
                // Each runtime component is null-checked before use, and this work must run off
                // the main thread.
                MeasurementRuntime.checkNotNull(threadGuard);
                threadGuard.assertNotOnMain();
                // An invalid session returns before anything is cleared, so the stored referrer
                // and its time stay as they were.
                if (!session.isValid()) {
                    return;
                }
                boolean firstOpen = session.isFirstOpen();
                ServiceBase serviceBase2 = runtime.serviceBase;
                PreferencesStore preferenceStore = runtime.preferences;
                long longValue;
                // On first open the stored referrer is not read. It is cleared, and a placeholder
                // campaign event is logged with source and medium "(not set)" and a count of 1.
                if (firstOpen) {
                    MeasurementRuntime.checkStoreNotNull(preferenceStore);
                    preferenceStore.referrer.set(null);
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "(not set)");
                    bundle.putString("medium", "(not set)");
                    bundle.putString("_cis", "intent");
                    bundle.putLong("_cc", 1L);
                    MeasurementRuntime.checkServiceNotNull(serviceBase2);
                    serviceBase2.logEvent("auto", "_cmpx", bundle);
                }
                else {
                    MeasurementRuntime.checkStoreNotNull(preferenceStore);
                    String string = preferenceStore.referrer.get();
                    // With no stored referrer only a warning is logged; the referrer is still
                    // cleared below and the time reset at the end.
                    if (TextUtils.isEmpty(string)) {
                        AppLogger appLogger = runtime.logger;
                        MeasurementRuntime.checkNotNull(appLogger);
                        appLogger.warningLogger.log("Cache still valid but referrer not found");
                    }
                    else {
                        MeasurementRuntime.checkStoreNotNull(preferenceStore);
                        // Whole hours of the stored time, one hour back
                        longValue = (preferenceStore.referrerTime.get() / 3600000L - 1L) * 3600000L;
                        // The referrer is read as a URI. Its path becomes the event origin, and
                        // each query parameter is copied into the bundle as a string.
                        Uri parse = Uri.parse(string);
                        Bundle bundle = new Bundle();
                        Pair<String, Bundle> pair = new Pair<String, Bundle>(parse.getPath(), bundle);
                        final Iterator<String> iterator = parse.getQueryParameterNames().iterator();
                        while (iterator.hasNext()) {
                            final String next = iterator.next();
                            bundle.putString(next, parse.getQueryParameter(next));
                        }
                        ((Bundle)pair.second).putLong("_cc", longValue);
                        String s = pair.first;
                        // A referrer URI with no path falls back to the origin "app".
                        if (s == null) {
                            s = "app";
                        }
                        MeasurementRuntime.checkServiceNotNull(serviceBase2);
                        serviceBase2.logEvent(s, "_cmp", (Bundle)pair.second);
                    }
                    MeasurementRuntime.checkStoreNotNull(preferenceStore);
                    preferenceStore.referrer.set(null);
                }
                MeasurementRuntime.checkStoreNotNull(preferenceStore);
                // Every path that passes the validity check ends by zeroing the stored referrer
                // time.
                preferenceStore.referrerTime.set(0L);
                return;

            default:
                // Default kind: records the app going to the background.
                BackgroundTask backgroundTask = (BackgroundTask)this.payload;
                // checkWorkerThread runs on the handler component before anything is logged or
                // stored.
                Holder holder = backgroundTask.holder;
                ((MainThreadHandlerComponent) holder.value).checkWorkerThread();
                MainThreadHandlerComponent handlerComponent = (MainThreadHandlerComponent) holder.value;
                MeasurementRuntime runtime2 = handlerComponent.runtime;
                AppLogger devLogger = runtime2.logger;
                MeasurementRuntime.checkNotNull(devLogger);
                devLogger.debugLogger.log("Application going to the background");
                PreferencesStore store = runtime2.preferences;
                MeasurementRuntime.checkStoreNotNull(store);
                // The stored session flag is set before any event is logged.
                store.sessionFlag.set(true);
                Bundle bundle2 = new Bundle();
                // Outside debug mode, the engagement timer is cancelled and engagement is logged
                // with the task's timestamp; in debug mode that step is skipped.
                if (!runtime2.config.isDebugMode()) {
                    ScreenEngagementTracker tracker = handlerComponent.engagementTracker;
                    tracker.timerTask.cancel();
                    tracker.logUserEngagement(false, false, backgroundTask.timestamp);
                }
                ServiceBase serviceBase3 = runtime2.serviceBase;
                MeasurementRuntime.checkServiceNotNull(serviceBase3);
                // Logs a timed event with the task's eventName, an empty bundle, "auto" and "_ab".
                serviceBase3.logTimedEvent(backgroundTask.eventName, bundle2, "auto", "_ab");
                return;
        }
    }
}
