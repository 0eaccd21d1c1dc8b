package app.scheduling;

import java.util.Set;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Firebase transport: one priority's scheduler config value.)
 */
public class RetryPolicy {
    public static final class Builder {
        public Set<RetryConfig.Condition> conditions;
        public Long delay;
        public Long maxDelay;

        public RetryPolicy build() {
            return new RetryPolicy();
        }
    }
}
