/*
 * Captures the generic type ServerResponse<Token> so Gson can parse answer replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;
import quiz.model.Token;

class AnswerTypeToken extends TypeToken<ServerResponse<Token>> {
    public AnswerTypeToken() {}
}
