package ir.caldenix.quiz.app;

import android.database.sqlite.SQLiteFullException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import app.error.NetworkChecker;

import ir.caldenix.base.app.AppContext;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Exception Categories with known causes and user understandable error messages.
 */
public
enum ExceptionCategory {
    /**
     * Constants are searched in declaration order. UNKNOWN_ERROR's Exception.class only matches a
     * plain Exception, because matching is by exact class.
     */
    CONNECTION_ERROR(UnknownHostException.class, ConnectException.class),
    CONNECTION_TIME_OUT(TimeoutException.class, SocketTimeoutException.class),
    DATA_INVALID(JsonSyntaxException.class, MalformedJsonException.class),
    NO_SPACE_ERROR(SQLiteFullException.class),
    UNKNOWN_ERROR(Exception.class);

// region Fields
private final Class<?
        extends
        Exception>[] exceptions;

//endregion

// region Enum Constructor
@SafeVarargs
ExceptionCategory(final Class<? extends Exception>... throwables) {
    this.exceptions = throwables;
}
//endregion

// region Public Static Methods

/**
 * Returns the {@link ExceptionCategory} of the given {@link Throwable} object.
 * <p>
 * To find the exception category, all {@link ExceptionCategory} constants are iterate and current
 * throwable is compare to all of a category {@link Exception}.
 *
 * @param t the throwable object to get its category.
 *
 * @return the category of the given object.
 */
public static ExceptionCategory from(final Throwable t) {
    if (t == null) {
        return null;
    }

    for (final ExceptionCategory category : values()) {
        for (final Class<?
                extends
                Exception> throwable : category.exceptions) {
            // Exact class match only, so subclasses of a listed type fall through to the checks
            // below.
            if (throwable.equals(t.getClass())) {
                return category;
            }
        }
    }
    // This kind of full-disk IOException is recognised only by its message text.
    if (t instanceof IOException
            && t.getMessage() != null
            && t.getMessage().contains("No space left on device")) {
        return NO_SPACE_ERROR;
    }
    // Recurses on the cause, so nested ExecutionExceptions unwrap until a known class. A missing
    // cause returns null.
    if (t instanceof ExecutionException) {
        return from(t.getCause());
    }

    return UNKNOWN_ERROR;
}

/**
 * Returns a user understandable error message for the given {@link Throwable} object.
 *
 * @param t the object to get its message.
 *
 * @return the error message attached to the exception.
 *
 * @see #from(Throwable)
 */
public static String getMessage(final Throwable t) {
    // Null input gives an empty message rather than null.
    if (t == null) {
        return "";
    }

    final ExceptionCategory category = from(t);
    if (category == null) {
        return t.getMessage();
    }

    switch (category) {
        case CONNECTION_ERROR:
            // The connection message depends on whether the device has a network right now.
            return AppContext.StringLookup.getString2(
                    NetworkChecker.isConnected()
                            ? 2131886337
                            : 2131886347);
        case CONNECTION_TIME_OUT:
            return AppContext.StringLookup.getString2(2131886339);
        case DATA_INVALID:
            return AppContext.StringLookup.getString2(2131886180);
        case NO_SPACE_ERROR:
            return AppContext.StringLookup.getString2(2131886429);
        default:
            // Unknown errors show the exception's own message, which may be null.
            return t.getMessage();
    }
}

public static boolean isConnectionError(final Throwable throwable) {
    final ExceptionCategory category = from(throwable);
    // Timeouts count as connection errors too.
    return category == CONNECTION_ERROR || category == CONNECTION_TIME_OUT;
}

//endregion

}
