package app.async;

public interface ResultCallback<T> {
    /**
     * onStart takes no arguments; the outcome comes later through onFailure or onSuccess2.
     */
    void onStart();

    /**
     * Called if a request failed.
     *
     * @param e the exception describing the failure.
     * @param errorMessage the message describing this error.
     */
    void onFailure(Exception e, String errorMessage);

    /**
     * Called if a request succeeded.
     *
     * @param result the constructed response.
     * @param message the accompanying message.
     */
    void onSuccess2(T result, String message);
}
