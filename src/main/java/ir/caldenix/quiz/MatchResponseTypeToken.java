/*
 * An anonymous-style TypeToken subclass that keeps ServerResponse<Explanation> available at
 * runtime for Gson parsing.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.Explanation;

import com.google.gson.reflect.TypeToken;

class MatchResponseTypeToken extends TypeToken<ServerResponse<Explanation>> {
  public MatchResponseTypeToken() {
  }
}
