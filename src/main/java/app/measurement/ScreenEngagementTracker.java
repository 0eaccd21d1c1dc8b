/*
 * Measures how long a screen stays exposed and records it as a user-engagement event. Two
 * elapsed-realtime marks start at construction. lastExposureTime is used to reject short
 * exposures, and lastEngagementTime supplies the duration for unchecked calls. Each accepted call
 * moves the exposure mark forward and reschedules the owned timer task, whose run calls back into
 * logUserEngagement.
 */
package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.internal.measurement.Q4_2;
import com.google.android.gms.internal.measurement.R4_2;

public final class ScreenEngagementTracker {
    public final MainThreadHandlerComponent controller;
    public long lastExposureTime;
    public long lastEngagementTime;
    public final UserEngagementTimerTask timerTask;

    public ScreenEngagementTracker(MainThreadHandlerComponent component) {
        this.controller = component;
        this.timerTask = new UserEngagementTimerTask(this, component.runtime);
        util.Clock clock = component.runtime.clock;
        // getClass() here only forces a null check on the runtime clock; both marks come from
        // SystemClock.elapsedRealtime().
        clock.getClass();
        long now = SystemClock.elapsedRealtime();
        this.lastExposureTime = now;
        this.lastEngagementTime = now;
    }

    public final boolean logUserEngagement(boolean forced, boolean checked, long now) {
        MainThreadHandlerComponent comp = this.controller;
        comp.requireMainThread();
        comp.requireNotMainThread();
        ((R4_2) Q4_2.p.o.zza()).getClass();
        MeasurementRuntime runtime = comp.runtime;
        // With the engagement flag on, the wall-clock time is stored only while analytics is
        // active; with it off, the time is always stored. Either way this happens before the
        // short-exposure check.
        if (runtime.settings.isEnabled(null, FeatureFlags.ENGAGEMENT_FLAG)) {
            if (runtime.isAnalyticsActive()) {
                PreferencesStore prefs = runtime.preferences;
                MeasurementRuntime.requireInitialized(prefs);
                runtime.clock.getClass();
                prefs.timeStore.set(System.currentTimeMillis());
            }
        } else {
            PreferencesStore prefs = runtime.preferences;
            MeasurementRuntime.requireInitialized(prefs);
            runtime.clock.getClass();
            prefs.timeStore.set(System.currentTimeMillis());
        }
        long duration = now - this.lastExposureTime;
        // Example: a lastExposureTime of 10000 and a now of 10600 give 600, so an unforced call
        // logs and returns false without moving either mark.
        if (!forced && duration < 1000) {
            AppLogger logger = runtime.logger;
            MeasurementRuntime.requireLoggerInitialized(logger);
            logger.info.logWithArg(Long.valueOf(duration), "Screen exposed for less than 1000 ms. Event not sent. time");
            return false;
        }
        // Unchecked calls measure from lastEngagementTime instead and advance it. Checked calls
        // keep the since-exposure duration and skip the "_e" event below.
        if (!checked) {
            duration = now - this.lastEngagementTime;
            this.lastEngagementTime = now;
        }
        AppLogger logger = runtime.logger;
        MeasurementRuntime.requireLoggerInitialized(logger);
        logger.info.logWithArg(Long.valueOf(duration), "Recording user engagement, ms");
        Bundle data = new Bundle();
        data.putLong("_et", duration);
        AppInfoCache info = runtime.deviceInfo;
        boolean collection = runtime.settings.isCollectionEnabled();
        MeasurementRuntime.requireComponentInitialized(info);
        MeasurementUtils.logEngagementEvent(info.getSnapshot(!collection), data, true);
        if (!checked) {
            EventComponent events = runtime.eventHandler;
            MeasurementRuntime.requireComponentInitialized(events);
            events.logEvent("auto", "_e", data);
        }
        this.lastExposureTime = now;
        TimerBase timer = this.timerTask;
        // Any pending run is cancelled before a new one is scheduled with a delay of 3600000.
        timer.cancel();
        timer.schedule(3600000L);
        return true;
    }
}
