/*
 * Continuation that ignores the finished task and always returns 403, shared through one static
 * instance.
 */
package app.messaging2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ForbiddenResult implements Continuation
{
    public static final ForbiddenResult INSTANCE;

    static {
        INSTANCE = new ForbiddenResult();
    }

    @Override
    public final Object then(final Task task) {
        return 403;
    }
}
