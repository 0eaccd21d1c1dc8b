package app.messaging2;

import app.tasks.Continuation;
import app.tasks.Task;

/**
 * Ignores the task's outcome and always yields -1.
 */
public final class NegativeOneResult implements Continuation
{
    public static final NegativeOneResult INSTANCE;

    static {
        INSTANCE = new NegativeOneResult();
    }

    @Override
    public final Object apply(final Task task) {
        return -1;
    }
}
