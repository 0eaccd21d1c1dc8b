/*
 * Keeps ServerResponse<Question> available at runtime so Gson can parse question payloads with
 * their typed data.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.Question;

import com.google.gson.reflect.TypeToken;

class SocketListenerResponseTypeToken
    extends TypeToken<ServerResponse<Question>> {
  public SocketListenerResponseTypeToken() {


  }
}
