package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;

/**
 * Subclassing keeps ServerResponse<Void> available to Gson for 'rematch' replies.
 */
class RematchTypeToken extends TypeToken<ServerResponse<Void>> {
    public RematchTypeToken() {}
}
