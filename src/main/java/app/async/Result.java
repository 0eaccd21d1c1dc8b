package app.async;

import ir.caldenix.quiz.app.ExceptionCategory;

/**
 * A holder for the result of an operation, successful or unsuccessful.
 *
 * @param <T> the type of the value to be handled.
 */
public final class Result<T> {
    /**
     * {@code true} if the call was successful, or {@code false} otherwise.
     */
    public boolean success;

    /**
     * The constructed value if the operation is successful.
     */
    public T value;

    /**
     * The error that caused the operation to fail if it is unsuccessful.
     */
    public Exception error;

    /**
     * The general message about why an operation failed.
     */
    public String errorMessage;

    /**
     * @param reason a message describing the reason for the operation failure.
     * @param <T> the type of the value to be constructed.
     */
    public static <T> Result<T> failure(String reason) {
        // Only errorMessage is set, so error and value stay null and getMessage returns reason
        // unchanged.
        Result<T> result = new Result<>();

        result.success = false;
        result.errorMessage = reason;

        return result;
    }

    /**
     * Creates a copy of the given failed {@code baseResult}.
     *
     * @param baseResult the result to be copied.
     * @param <T> the type of the new result.
     *
     * @return a copy of the specified {@code baseResult}.
     * @throws IllegalStateException if the provided {@code baseResult} was successful.
     */
    public static <T> Result<T> copyFailure(Result<?> baseResult) {
        // Copying a successful result would produce a failure with no message or error, so it is
        // refused.
        if (baseResult.success) {
            throw new IllegalStateException("the base result is successful!");
        }

        Result<T> result = new Result<>();

        result.success = false;
        // value is not copied: the new result may have a different type parameter, so it stays
        // null.
        result.errorMessage = baseResult.errorMessage;
        result.error = baseResult.error;

        return result;
    }

    /**
     * Returns the failure message, or the error's message if no message was set.
     *
     * @return the description of the failure.
     */
    public final String getMessage() {
        String message = errorMessage;

        // errorMessage wins when set. The error is consulted only when it is null, and if both are
        // null the result is null.
        if (message == null && error != null) {
            message = ExceptionCategory.getMessage(error);
        }

        return message;
    }
}
