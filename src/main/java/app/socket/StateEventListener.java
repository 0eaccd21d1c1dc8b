/*
 * Handles acknowledgements for the 'state' and 'cancel_request' emits on the shared Socket, chosen
 * by eventType: 0 or any other value. Each path first logs args[0] and parses it with Gson. The
 * code of an unsuccessful state reply drives recovery. 605 either fails the socket or starts a new
 * match request, and 606 restores the room from the reply's Match. 611 reschedules the timeout
 * task, and other codes go to handleErrorResponse. A successful cancel deletes the room's log and
 * fails the socket.
 */
package app.socket;

import app.auth.UserAccountManager;
import io.socket.client.Ack;
import app.firebase.FirebaseHelper;
import app.network.ServerResponse;
import app.report.FileLogger;
import app.report.Report;
import app.util.LogUtils;
import ir.caldenix.quiz.Socket;
import quiz.model.Match;

import java.lang.reflect.Type;

/**
 * listener that listens on state and cancel_request responses.
 *
 */
public final class StateEventListener implements Ack {

    public final Socket socket;
    public final int eventType;

    public StateEventListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0:
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on emit 'state', ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                String response = args[0].toString();
                Type type = new StateTypeToken().getType();
                ServerResponse<Match> sr = socket.gson.fromJson(response, type);
                // A null parse or a reply whose isSuccessful() is true ends here. Only the remaining
                // replies reach the code switch.
                if (sr == null || sr.isSuccessful()) return;
                switch (sr.getCode()) {
                    // 605 with a room fails the socket. Without a room it reports a null request
                    // result and emits 'request', but only if a client exists.
                    case 605:
                        if (socket.room != null) {
                            socket.failWith(null);
                        } else {
                            if (socket.client != null) {
                                socket.notifyRequestResult(null);
                                // The new ack listener gets eventType 0, so its reply takes the
                                // 'request' path of RequestEmitListener.
                                socket.client.emit("request", new RequestEmitListener(socket, 0));
                            }
                        }
                        break;
                    case 606:
                        // The room is replaced before any logging because the log file is keyed by
                        // this room's user id. The reply data must therefore be non-null.
                        socket.room = sr.getData();
                        FileLogger fileLogger = FileLogger.getInstance(socket.room.getUserId());
                        // MatchInfo pairs the signed-in profile id with the room's user id. A
                        // state event stamped with the server time follows.
                        fileLogger.write(new Report.MatchInfo(UserAccountManager.holder.getInstance().getProfile().getId(), socket.room.getUserId()).toString());
                        fileLogger.write(new Report.TimerEvent("state", Socket.getServerTime()).toString());
                        socket.notifyRoomUpdated(socket.room);
                        // After the room update, a room in DOWNLOAD_RESOURCES starts the resource
                        // download. An IN_MATCH room with a non-empty current answer resends its
                        // current question. Other phases need only the room update.
                        if (socket.room.getState() == Match.MatchPhase.DOWNLOAD_RESOURCES) {
                            socket.downloadResources(socket.room);
                        } else if (socket.room.getState() == Match.MatchPhase.IN_MATCH && !socket.room.getCurrentAnswer().isEmpty()) {
                            socket.notifyMatchUpdated(socket.room.getCurrentQuestion());
                        }
                        break;
                    case 611:
                        // Removing the task before posting it keeps at most one timeoutTask
                        // pending. Repeated 611 replies therefore push the run back to one second
                        // after the latest reply.
                        socket.mainHandler.removeCallbacks(socket.timeoutTask);
                        socket.mainHandler.postDelayed(socket.timeoutTask, 1000L);
                    break;
                    default:
                        socket.handleErrorResponse("state", sr);
                        break;
                }
                break;
            default:
                StringBuilder cancelBuilder = FirebaseHelper.newBuilder(socket, "on emit ]cancel_request'");
                LogUtils.appendAndLog(args[0], cancelBuilder, "Socket");
                String result = args[0].toString();
                Type cancelType = new CancelRequestTypeToken().getType();
                ServerResponse<Void> snr = socket.gson.fromJson(result, cancelType);
                if (snr == null) return;
                // When isSuccessful() is true, the log file is deleted and the socket fails with no
                // message. Any other reply goes to handleErrorResponse.
                if (snr.isSuccessful()) {
                    if (socket.room != null) {
                        FileLogger.getInstance(socket.room.getUserId()).deleteLogFile();
                    }
                    socket.failWith(null);
                } else {
                    socket.handleErrorResponse("cancel_request", snr);
                }
                break;
        }
    }
}
