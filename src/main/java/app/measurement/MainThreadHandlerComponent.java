/*
 * Runtime component that owns an engagement listener, a screen engagement tracker and a listener
 * timer, each built with a reference back to this component. It also creates a handler on the main
 * looper on first request.
 */
package app.measurement;

import android.os.Looper;

import timing.ListenerTimer;

public final class MainThreadHandlerComponent extends RuntimeFlags {
    public final EngagementListener listener;
    public final ScreenEngagementTracker engagementTracker;
    public final ListenerTimer timer;
    public com.google.android.gms.internal.measurement.P_2 handler;

    public MainThreadHandlerComponent(MeasurementRuntime runtime) {
        super(runtime);
        this.listener = new EngagementListener(this);
        this.engagementTracker = new ScreenEngagementTracker(this);
        this.timer = new ListenerTimer(this);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    public final void initHandler() {
        requireMainThread();
        // The handler is created only on the first call, after requireMainThread; later calls keep
        // the same instance.
        if (this.handler == null) {
            this.handler = new com.google.android.gms.internal.measurement.P_2(Looper.getMainLooper());
        }
    }
}
