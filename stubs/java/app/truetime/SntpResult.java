package app.truetime;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (TrueTime: an SNTP answer.)
 */
public class SntpResult {
    public final AtomicLong sntpTime = new AtomicLong();
    public final AtomicLong deviceUptime = new AtomicLong();
}
