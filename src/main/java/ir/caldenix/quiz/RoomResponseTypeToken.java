/*
 * Keeps ServerResponse<Match> available at runtime, which a plain erased class literal cannot
 * express.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import quiz.model.Match;

import com.google.gson.reflect.TypeToken;

class RoomResponseTypeToken
    extends TypeToken<ServerResponse<Match>> {
  public RoomResponseTypeToken() {

  }
}
