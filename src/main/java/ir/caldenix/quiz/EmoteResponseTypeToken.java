/*
 * Captures the full generic type ServerResponse<ReactionEvent>, which Socket.handleEmote passes to
 * Gson.fromJson.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.ReactionEvent;

import com.google.gson.reflect.TypeToken;

class EmoteResponseTypeToken
    extends TypeToken<ServerResponse<ReactionEvent>> {
  public EmoteResponseTypeToken() {
  }
}
