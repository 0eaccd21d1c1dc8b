/*
 * Holds a required clock and a lastTime mark that starts at 0. A null clock is rejected at
 * construction by checkNotNull.
 */
package app.measurement;

import com.google.android.gms.common.util.Clock;

public final class TimeTracker {
    public final Clock clock;
    public long lastTime;

    public TimeTracker(Clock clock) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(clock);
        this.clock = clock;
    }
}
