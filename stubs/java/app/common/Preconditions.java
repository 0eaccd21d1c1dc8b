package app.common;

/**
 * Compile-only stand-in for a library internal (Play services' null checks) that only the
 * never-taken analytics-logger branches of app.auth.LogAdapter touch.
 */
public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        throw new UnsupportedOperationException();
    }
}
