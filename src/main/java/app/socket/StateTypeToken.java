/*
 * Captures the generic type ServerResponse<Match> so Gson can parse state replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;
import quiz.model.Match;

class StateTypeToken extends TypeToken<ServerResponse<Match>> {
    public StateTypeToken() {}
}
