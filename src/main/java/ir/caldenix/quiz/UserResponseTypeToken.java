/*
 * Keeps the generic type ServerResponse<ScoreEntry> available at runtime so Gson can build typed
 * replies.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.ScoreEntry;

import com.google.gson.reflect.TypeToken;

class UserResponseTypeToken
    extends TypeToken<ServerResponse<ScoreEntry>> {
  public UserResponseTypeToken() {
  }
}
