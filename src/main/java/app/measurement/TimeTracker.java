package app.measurement;

import util.Clock;

/**
 * Holds a required clock. lastTime stays 0 until it is set.
 */
public final class TimeTracker {
    public final Clock clock;
    public long lastTime;

    public TimeTracker(Clock clock) {
        common.Preconditions.checkNotNull(clock);
        this.clock = clock;
    }
}
