package app.net;

import com.google.android.gms.common.api.Api;

import app.tasks.TaskSource;

/**
 * Compile-only stand-in for a library internal (a Play services remote call) that only the
 * never-taken sendRequest branch of app.auth.LogAdapter implements.
 */
public interface RequestSender {
    void sendRequest(Api.AnyClient client, TaskSource taskCompletionSource);
}
