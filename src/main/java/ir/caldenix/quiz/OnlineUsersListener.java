/*
 * Records the online-user count the server reports: the status code from the parsed response is
 * stored on the socket's Round, which is created on the first event, and user listeners are then
 * notified.
 */
package ir.caldenix.quiz;

import io.socket.emitter.Emitter;
import app.util.LogUtils;
import quiz.model.Round;
import app.network.ServerResponse;
import app.firebase.FirebaseHelper;

import java.lang.reflect.Type;

/** Stores the number of online users when the server reports a change. */
public final class OnlineUsersListener implements Emitter.Listener {
    public final Socket socket;
public OnlineUsersListener(Socket paramSocket){
    socket = paramSocket;
}

@Override
public final void call(Object[] os){
    Socket localSocket = this.socket;
    StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on number of online users changed, ");
    LogUtils.appendAndLog(os[0], builder, "Socket");
    String json = os[0].toString();
    Type type = new StatusResponseTypeToken().getType();
    ServerResponse response = localSocket.gson.fromJson(json, type);
    // Lazily created so that later events update the same Round instead of replacing it.
    if(localSocket.roomInfo == null){
        localSocket.roomInfo = new Round();
    }
    // The count arrives as the response's status code and is kept in the Round's current index.
    localSocket.roomInfo.setCurrentIndex(((Socket.ResponseStatus)response.getData()).getCode());
    localSocket.notifyUserUpdated(localSocket.roomInfo);

}
}
