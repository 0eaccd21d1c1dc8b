/*
 * Captures the generic type ServerResponse<Void> so Gson can parse match_by_robot replies.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

import app.network.ServerResponse;

class MatchByRobotTypeToken extends TypeToken<ServerResponse<Void>> {
    public MatchByRobotTypeToken() {}
}
