/*
 * Holds the shared constant ZERO, which the static initializer sets to 0 when the class first
 * loads.
 */
package quiz.layout;

import java.util.concurrent.atomic.AtomicInteger;

public final class LayoutDefaults {
    public static final int ZERO;

    static {
        ZERO = 0;
        new AtomicInteger(1);
    }
}
