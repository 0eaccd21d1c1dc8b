/*
 * Runs a CancelListener when a task completes successfully. onComplete ignores unsuccessful tasks,
 * checks the listener under lock, then runs a DeferredAction of kind 0, which calls the listener's
 * onCanceled under the same lock.
 */
package app.tasks;

public final class ResultGate implements CompletionListener {
    public final CancelListener listener;
    public final Object lock;
    public final DirectExecutor owner;

    public ResultGate(DirectExecutor owner, CancelListener listener) {
        this.lock = new Object();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // Runs at once on the thread that delivered the completion.
            DeferredAction action = new DeferredAction(0, this);
            action.run();
        }
    }
}
