/*
 * When the timer fires, records user engagement through its tracker as an unforced, unchecked
 * call. It then passes a fresh elapsed-realtime reading to the runtime's exposure tracker.
 */
package app.measurement;

import android.os.SystemClock;

public final class UserEngagementTimerTask extends TimerBase {
    public final ScreenEngagementTracker tracker;

    public UserEngagementTimerTask(ScreenEngagementTracker tracker, MeasurementContext context) {
        super(context);
        this.tracker = tracker;
    }

    @Override
    public final void runEngagementTimer() {
        ScreenEngagementTracker tracker = this.tracker;
        ScreenTrackerComponent controller = tracker.controller;
        controller.requireMainThread();
        controller.runtime.clock.getClass();
        tracker.logUserEngagement(false, false, SystemClock.elapsedRealtime());
        MeasurementRuntime runtime = controller.runtime;
        ExposureTracker exposureTracker = runtime.getExposureTracker();
        runtime.clock.getClass();
        // The time is read again instead of reusing the earlier reading, so this value can be
        // slightly later than the one logged above.
        exposureTracker.updateLastEngagement(SystemClock.elapsedRealtime());
    }
}
