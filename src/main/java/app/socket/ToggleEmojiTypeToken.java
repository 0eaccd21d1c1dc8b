/*
 * Captures the generic type ServerResponse<Void> so Gson can parse toggle_emoji replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;

class ToggleEmojiTypeToken extends TypeToken<ServerResponse<Void>> {
    public ToggleEmojiTypeToken() {}
}
