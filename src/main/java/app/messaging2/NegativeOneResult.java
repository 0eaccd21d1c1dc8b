/*
 * Continuation that ignores the finished task and always returns -1, shared through one static
 * instance.
 */
package app.messaging2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class NegativeOneResult implements Continuation
{
    public static final NegativeOneResult INSTANCE;

    static {
        INSTANCE = new NegativeOneResult();
    }

    @Override
    public final Object then(final Task task) {
        return -1;
    }
}
