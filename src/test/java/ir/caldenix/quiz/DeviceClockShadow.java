package ir.caldenix.quiz;

import com.lyft.kronos.internal.AndroidSystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test support: the device clock under the network clock (Kronos) runs with this machine's, as a device's
 * does. Robolectric's SystemClock.elapsedRealtime moves only when a test idles the main looper; Kronos,
 * which checks it against the wall clock, would take a slow step of a test for a reboot and drop its time.
 */
@Implements(AndroidSystemClock.class)
public class DeviceClockShadow {
    @Implementation
    protected long getCurrentTimeMs() {
        return System.currentTimeMillis();
    }

    @Implementation
    protected long getElapsedTimeMs() {
        return System.nanoTime() / 1000000L;
    }
}
