/*
 * Captures the generic type ServerResponse<Void> so Gson can parse reject_rematch replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;

class RejectRematchTypeToken extends TypeToken<ServerResponse<Void>> {
    public RejectRematchTypeToken() {}
}
