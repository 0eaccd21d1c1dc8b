/*
 * Handles acknowledgements for the 'request' and 'match_by_robot' emits on the shared Socket,
 * chosen by eventType: 0 or any other value. Both paths log args[0], parse it with Gson and drop a
 * null parse. A successful request passes its Round data to notifyUserUpdated, and a successful
 * robot match reports a null request result. Failures go to handleErrorResponse.
 */
package app.socket;

import io.socket.client.Ack;
import app.firebase.FirebaseHelper;
import app.network.ServerResponse;
import app.util.LogUtils;
import ir.caldenix.quiz.Socket;
import quiz.model.Round;

import java.lang.reflect.Type;

/**
 * listener that listens on request and match_by_robot responses.
 *
 */
public final class RequestEmitListener implements Ack {

    public final Socket socket;
    /**
     * 0 selects the 'request' path; every other value selects the robot-match path.
     */
    public final int eventType;

    public RequestEmitListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0:
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on emit 'request', ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                String response = args[0].toString();
                Type type = new RequestTypeToken().getType();
                // RequestTypeToken supplies ServerResponse<Round>, so getData below yields a
                // Round.
                ServerResponse<Round> sr = socket.gson.fromJson(response, type);
                if (sr == null) return;
                // When isSuccessful() is true, the Round data goes to notifyUserUpdated. Every other
                // reply goes to handleErrorResponse.
                if (sr.isSuccessful()) {
                    socket.notifyUserUpdated(sr.getData());
                } else if (!sr.isSuccessful()) {
                    socket.handleErrorResponse("request", sr);
                }
                break;
            default:
                StringBuilder robotBuilder = FirebaseHelper.newBuilder(socket, "on emit 'match_by_robot'");
                LogUtils.appendAndLog(args[0], robotBuilder, "Socket");
                String result = args[0].toString();
                Type robotMatchRequestType = new MatchByRobotTypeToken().getType();
                ServerResponse<Void> snr = socket.gson.fromJson(result, robotMatchRequestType);
                if (snr == null) return;
                if (snr.isSuccessful()) {
                    // null is passed as the request result. StateEventListener reports the same
                    // value on code 605 before it emits 'request' again.
                    socket.notifyRequestResult(null);
                } else {
                    socket.handleErrorResponse("rematch", snr);
                }
                break;
        }
    }
}
