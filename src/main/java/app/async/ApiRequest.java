package app.async;

import android.os.AsyncTask;

/**
 * A request run off the main thread whose {@link Result} goes to {@link #callback} on the main
 * thread: onStart first, then onSuccess2 or onFailure.
 */
public abstract class ApiRequest extends AsyncTask<Void, Void, Object> {
    public ResultCallback callback;

    /** Runs the request on the shared thread pool. */
    public final ApiRequest start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    public final boolean isRunning() {
        return getStatus() != AsyncTask.Status.FINISHED && !isCancelled();
    }

    @Override
    protected final void onPostExecute(Object result) {
        onPostExecute((Result) result);
    }

    public void onPostExecute(Result result) {
        ResultCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        callback.onStart();
        if (result.success) {
            callback.onSuccess2(result.value, result.errorMessage);
        } else {
            callback.onFailure(result.error, result.getMessage());
        }
    }
}
