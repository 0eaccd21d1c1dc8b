package app.tasks;

/**
 * Receives the finished task; each implementation picks which outcomes it acts on.
 */
public interface CompletionListener<TResult> {
    void onComplete(Task task);
}
