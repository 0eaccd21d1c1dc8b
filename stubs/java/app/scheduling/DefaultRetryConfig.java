package app.scheduling;

import app.time.SystemTimeSource;
import app.transport.EventPriority;

import java.util.Map;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Firebase transport: the built scheduler config.)
 */
public final class DefaultRetryConfig extends RetryConfig {
    public final SystemTimeSource clock;
    public final Map<EventPriority, RetryPolicy> values;

    public DefaultRetryConfig(SystemTimeSource clock, Map<EventPriority, RetryPolicy> values) {
        this.clock = clock;
        this.values = values;
    }
}
