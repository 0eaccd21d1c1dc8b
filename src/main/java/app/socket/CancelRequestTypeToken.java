/*
 * Captures the generic type ServerResponse<Void> so Gson can parse cancel_request replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;

class CancelRequestTypeToken extends TypeToken<ServerResponse<Void>> {
    public CancelRequestTypeToken() {}
}
