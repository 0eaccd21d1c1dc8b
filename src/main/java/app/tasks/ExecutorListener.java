/*
 * Forwards task completion to a CompletionHandler on a chosen executor. onComplete checks the
 * handler under lock, then queues a MultiActionRunner of kind 0, which checks again under the same
 * lock before calling it.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class ExecutorListener implements CompletionListener {
    public final Executor executor;
    public final CompletionHandler listener;
    public final Object lock = new Object();

    public ExecutorListener(Executor executor, CompletionHandler listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        // With no handler, nothing is queued.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new MultiActionRunner(this, 0, task));
    }
}
