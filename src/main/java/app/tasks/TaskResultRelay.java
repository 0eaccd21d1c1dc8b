/*
 * Chains a Continuation onto a task and mirrors the result into a TaskCompletionSource. onComplete
 * queues a TaskRunner of kind 0 on the executor, which calls the continuation and registers this
 * relay on the task it returns. The success, failure and cancel callbacks then set the result,
 * exception or cancellation on the completion source.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskResultRelay<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, TaskListener, CancelListener, CompletionListener {

    public final Executor executor;

    public final Continuation source;

    public final TaskCompletionSource completion;

    public TaskResultRelay(Executor executor, Continuation source, TaskCompletionSource completion) {
        this.executor = executor;
        this.source = source;
        this.completion = completion;
    }

    @Override
    public void onComplete(Task task) {
        TaskRunner runner = new TaskRunner(this, 0, task);
        // The continuation runs on this executor, not on the thread that reported completion.
        executor.execute(runner);
    }

    @Override
    public void onCanceled() {
        completion.cancel();
    }

    @Override
    public void onFailure(Exception exception) {
        completion.setException(exception);
    }

    @Override
    public void onSuccess(TContinuationResult result) {
        completion.setResult(result);
    }

}
