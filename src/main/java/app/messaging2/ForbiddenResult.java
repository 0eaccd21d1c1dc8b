package app.messaging2;

import app.tasks.Continuation;
import app.tasks.Task;

/**
 * Ignores the task's outcome and always yields 403.
 */
public final class ForbiddenResult implements Continuation
{
    public static final ForbiddenResult INSTANCE;

    static {
        INSTANCE = new ForbiddenResult();
    }

    @Override
    public final Object apply(final Task task) {
        return 403;
    }
}
