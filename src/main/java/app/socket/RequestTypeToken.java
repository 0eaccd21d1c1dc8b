/*
 * Captures the generic type ServerResponse<Round> so Gson can parse request replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;
import quiz.model.Round;

class RequestTypeToken extends TypeToken<ServerResponse<Round>> {
    public RequestTypeToken() {}
}
