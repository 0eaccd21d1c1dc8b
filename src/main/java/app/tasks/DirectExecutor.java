package app.tasks;

import java.util.concurrent.Executor;

/**
 * Executes tasks in the current thread.
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable r) {
        // Runs synchronously, so exceptions reach the caller of execute.
        r.run();
    }
}
