package app.tasks;

/**
 * Adapts task callbacks to the delegate: cancel calls q, failure calls o, success calls p.
 */
public final class ResultForwarder<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, TaskListener, CancelListener, CompletionListener {
    public ResultForwarder(A_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onCanceled() {
        this.delegate.q();
    }

    @Override
    public final void onComplete(Task task) {
        // Runs synchronously on the calling thread.
        new TaskRunner(this, 1, task).run();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.delegate.o(exception);
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.delegate.p(result);
    }

    public final A_2 delegate;
}
