/*
 * Sorts a Throwable into an error category and turns that category into user-facing text. from
 * matches the throwable's exact runtime class against each constant's class list. If none matches,
 * it checks for an out-of-space IOException, then unwraps an ExecutionException to its cause, and
 * otherwise returns UNKNOWN_ERROR. getMessage and isConnectionError both build on from.
 */
package app.error;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.util.MalformedJsonException;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import p6.QuizCancelListener;

public enum ErrorKind {
    CONNECTION_ERROR(UnknownHostException.class, ConnectException.class),
    CONNECTION_TIME_OUT(TimeoutException.class, SocketTimeoutException.class),
    DATA_INVALID(JSONException.class, MalformedJsonException.class),
    RESOURCE_NOT_FOUND(Resources.NotFoundException.class),
    ILLEGAL_VERSION(QuizCancelListener.class),
    NO_SPACE_ERROR(SQLiteFullException.class),
    /**
     * Because matching is exact, Exception.class here matches only a throwable whose class is
     * exactly Exception.
     */
    UNKNOWN_ERROR(Exception.class);


    /**
     * Each constant keeps the classes it accepts; the lists of the constants share no class.
     */
    ErrorKind(Class<? extends Exception>... exceptions) {
        this.exceptions = exceptions;
    }

    public static ErrorKind from(Throwable t) {
        if (t == null) return null;
        // only the exact exception class matches; subclasses fall through to the checks below
        for (ErrorKind value : values()) {
            for (Class<? extends Exception> exception : value.exceptions) {
                // Example: a SocketTimeoutException equals a class in CONNECTION_TIME_OUT's list,
                // so the loop returns CONNECTION_TIME_OUT.
                if (exception.equals(t.getClass())) {
                    return value;
                }
            }
        }

        // Example: an IOException whose message is "write failed: No space left on device" maps to
        // NO_SPACE_ERROR.
        if (t instanceof IOException && t.getMessage() != null && t.getMessage().contains("No space left on device"))
            return NO_SPACE_ERROR;

        // Recursion unwraps nested ExecutionExceptions; a null cause makes this return null.
        if (t instanceof ExecutionException)
            return from(t.getCause());

        return UNKNOWN_ERROR;
    }


    private final Class<? extends Exception>[] exceptions;

    public static String getMessage(Throwable throwable) {
        if (throwable == null) return "";
        ErrorKind kind = ErrorKind.from(throwable);
        // An ExecutionException with no cause has no kind; it is handled as an unknown error.
        if (kind == null) kind = UNKNOWN_ERROR;
        switch (kind) {
            case CONNECTION_ERROR:
                // Connected means the network is up but the request failed, so it shows the VPN
                // text; otherwise it asks the user to connect.
                return AppContext.appContext.getString(NetworkChecker.isConnected() ?
                        R.string.error_vpn_connection_having_problem :
                        R.string.error_please_connect_to_internet);

            case CONNECTION_TIME_OUT:
                return AppContext.appContext.getString(R.string.error_connection_time_out);
            case ILLEGAL_VERSION:
                return AppContext.appContext.getString(R.string.error_illegal_version);
            case NO_SPACE_ERROR:
                return AppContext.appContext.getString(R.string.error_there_no_space);

            case RESOURCE_NOT_FOUND:
                return  AppContext.appContext.getString(R.string.error_resource_not_found);

            // DATA_INVALID and UNKNOWN_ERROR land here; for an unwrapped ExecutionException, this
            // is the wrapper's message, not the cause's.
            default:
                String message = throwable.getMessage();
                if (message != null) return message;
                return "";
        }
    }

    /**
     * A null throwable gives a null kind, so the result is false.
     */
    public static boolean isConnectionError(Throwable e) {
        ErrorKind kind = from(e);
        return kind == CONNECTION_ERROR || kind == CONNECTION_TIME_OUT;
    }
}
