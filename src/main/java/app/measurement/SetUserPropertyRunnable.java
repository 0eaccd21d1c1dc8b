/*
 * Applies a deferred update whose path depends on the session flag. With the flag on, it flushes
 * the service's task queue and updates the current screen name and screen event. With the flag
 * off, it updates the app instance id on the runtime's device info.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.s5_2;
import com.google.android.gms.internal.measurement.t5_2;

public final class SetUserPropertyRunnable implements Runnable {
    public final MeasurementHost owner;
    public final String name;
    public final String origin;
    public final String value;
    public final long timestamp;

    public SetUserPropertyRunnable(MeasurementHost host, String name, String origin, String value, long timestamp) {
        this.owner = host;
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        ((t5_2) s5_2.p.o.zza()).getClass();
        MeasurementHost host = this.owner;
        FeatureFlagProvider provider = host.service.getFeatures();
        // The task queue is flushed before the screen fields are read or written.
        if (provider.isEnabled(null, FeatureFlags.SESSION_FLAG)) {
            String name = this.name;
            if (name == null) {
                MeasurementService service = host.service;
                service.getTaskQueue().flush();
                // Example: a current name "A" and an origin "B" leave both fields unchanged. A
                // null current name, or an origin "A", sets the name to origin and clears the
                // event.
                if (service.currentScreenName != null && !service.currentScreenName.equals(this.origin)) {
                    return;
                }
                service.currentScreenName = this.origin;
                service.currentScreenEvent = null;
                return;
            }
            // EventParams takes the timestamp first, then value, then name.
            EventParams params = new EventParams(this.timestamp, this.value, name);
            MeasurementService service = host.service;
            service.getTaskQueue().flush();
            if (service.currentScreenName != null) {
                boolean same = service.currentScreenName.equals(this.origin);
            }
            service.currentScreenName = this.origin;
            service.currentScreenEvent = params;
            return;
        }
        // With the flag off, a null name goes through setAppInstanceId. Otherwise ensureRunning is
        // called and the id is assigned directly while holding the info object's lock.
        if (this.name == null) {
            AppInfoCache info = host.service.runtime.deviceInfo;
            MeasurementRuntime.requireComponentInitialized(info);
            info.setAppInstanceId(this.origin);
        } else {
            AppInfoCache info = host.service.runtime.deviceInfo;
            MeasurementRuntime.requireComponentInitialized(info);
            String origin = this.origin;
            info.ensureRunning();
            synchronized (info) {
                if (info.appInstanceId != null) {
                    boolean same = info.appInstanceId.equals(origin);
                }
                info.appInstanceId = origin;
            }
        }
    }
}
