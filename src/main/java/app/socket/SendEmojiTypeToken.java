/*
 * Captures the generic type ServerResponse<Void> so Gson can parse send_emoji replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;

class SendEmojiTypeToken extends TypeToken<ServerResponse<Void>> {
    public SendEmojiTypeToken() {}
}
