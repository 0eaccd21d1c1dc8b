package app.scheduling;

import app.time.SystemTimeSource;
import app.transport.EventPriority;

import java.util.HashMap;
import java.util.Map;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Firebase transport: the scheduler config, its builder and conditions.)
 */
public abstract class RetryConfig {
    public enum Condition {
        NETWORK_UNMETERED, DEVICE_IDLE, DEVICE_CHARGING
    }

    public static final class Builder {
        public Map<EventPriority, RetryPolicy> values = new HashMap<>();
        public SystemTimeSource clock;
    }
}
