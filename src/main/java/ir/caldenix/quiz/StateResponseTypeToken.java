/*
 * Keeps the generic type ServerResponse<Deadline> available at runtime for Gson parsing of state
 * replies.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.Deadline;

import com.google.gson.reflect.TypeToken;

class StateResponseTypeToken
    extends TypeToken<ServerResponse<Deadline>> {
  public StateResponseTypeToken() {
  }
}
