/*
 * Milliseconds in one day, 86,400,000, used as the day length in the Persian date math.
 */
package app.calendar;

import java.util.concurrent.TimeUnit;

public final class TimeConstants {
    public static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
}
