package app.tasks;

import java.util.concurrent.Executor;

/**
 * Forwards a task's outcome to the listener on the given executor.
 */
public final class ExecutorCompletionListener implements CompletionListener {
    public ExecutorCompletionListener(Executor executor, TaskListener listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        // No dispatch when task.l() or task.j() is true.
        if (task.l() || task.j()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // Listener is checked again under the lock when the runnable runs.
        this.executor.execute(new CallbackRunnable(this, 0, task));
    }

    public final Executor executor;
    public final Object lock;
    public final TaskListener listener;
}
