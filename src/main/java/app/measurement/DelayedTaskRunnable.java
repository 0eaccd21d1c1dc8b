/*
 * Defers one of two actions with a stored timestamp. Kind 0 clears stale exposure on an
 * ExposureTracker. Any other kind updates the session on an EventComponent and then submits a new
 * AtomicReference to the runtime's task executor.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class DelayedTaskRunnable implements Runnable {
    public final int kind;
    public final TaskTarget target;
    public final long timestamp;

    public DelayedTaskRunnable(TaskTarget target, long timestamp, int kind) {
        this.kind = kind;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // The target is cast according to kind, so a kind that does not match the target's class
        // fails with ClassCastException when run.
        switch (this.kind) {
            case 0: {
                ((ExposureTracker) this.target).clearStaleExposure(this.timestamp);
                break;
            }
            default: {
                long now = this.timestamp;

                EventComponent events = (EventComponent) this.target;
                events.updateSession(true, now);
                MeasurementRuntime runtime = events.runtime;
                runtime.getTaskExecutor().submit(new AtomicReference<>());
                break;
            }
        }
    }
}
