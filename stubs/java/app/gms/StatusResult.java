package app.gms;

import com.google.android.gms.common.api.Status;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Play services: a pending result set from a task's status.)
 */
public interface StatusResult {
    void succeed(Status status);

    void fail(Status status);
}
