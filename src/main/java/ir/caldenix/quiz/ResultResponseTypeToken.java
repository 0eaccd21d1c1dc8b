/*
 * Keeps the generic type ServerResponse<ScoreTable> available at runtime so Gson can fill the
 * typed data.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.ScoreTable;

import com.google.gson.reflect.TypeToken;

class ResultResponseTypeToken
    extends TypeToken<ServerResponse<ScoreTable>> {
  public ResultResponseTypeToken() {
  }
}
