/*
 * Keeps ServerResponse<Socket.ResponseStatus> available at runtime for Gson to parse status
 * replies.
 */
package ir.caldenix.quiz;

import app.network.ServerResponse;

import com.google.gson.reflect.TypeToken;

class StatusResponseTypeToken
    extends TypeToken<ServerResponse<Socket.ResponseStatus>> {
  public StatusResponseTypeToken() {

  }
}
