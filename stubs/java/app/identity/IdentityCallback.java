package app.identity;

import android.os.Binder;

import app.tasks.TaskSource;

/**
 * Compile-only stand-in for a library internal (a Play services identity result binder) that only
 * the never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class IdentityCallback extends Binder {
    public IdentityCallback(TaskSource taskCompletionSource) {
        throw new UnsupportedOperationException();
    }
}
