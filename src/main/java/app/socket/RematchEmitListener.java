/*
 * Handles acknowledgements for two rematch emits on the shared Socket, chosen by eventType: 0
 * covers 'reject_rematch' and any other value covers 'rematch'. Each path logs args[0], parses it
 * with Gson into a ServerResponse<Void> and stops quietly on a null parse. Unsuccessful replies go
 * to handleErrorResponse under the emit's name. Neither path notifies listeners on success; the
 * room change is seen only on the next notification.
 */
package app.socket;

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
 * The Socket and eventType are fixed at construction, so each instance serves a single emit kind.
 */
public final class RematchEmitListener implements Ack {

    public final Socket socket;
    public final int eventType;

    public RematchEmitListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0:
                StringBuilder rejectBuilder = FirebaseHelper.newBuilder(socket, "on emit 'reject_rematch', ");
                LogUtils.appendAndLog(args[0], rejectBuilder, "Socket");
                String res = args[0].toString();
                Type rejectType = new RejectRematchTypeToken().getType();
                // With a Void payload, only the success flag and the error details of the reply
                // are used; no data is read.
                ServerResponse<Void> r = socket.gson.fromJson(res, rejectType);
                if (r == null) return;
                // When isSuccessful() is true, the rejection is logged and the status set to REJECTED.
                // socket.room must be non-null, and no room update is notified.
                if (r.isSuccessful()) {
                    FileLogger.getInstance(socket.room.getUserId()).write(new Report.LaunchEvent("reject_rematch", Socket.getServerTime()).toString());
                    Match.RequestStatus prev = socket.room.playerState.requestStatus;
                    socket.room.playerState.requestStatus = Match.RequestStatus.REJECTED;
                } else {
                    socket.handleErrorResponse("reject_rematch", r);
                }
                break;
            default:
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on emit 'rematch'");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                String response = args[0].toString();
                Type type = new RematchTypeToken().getType();
                ServerResponse<Void> sr = socket.gson.fromJson(response, type);
                // Gson returns null for empty text, and such a reply is dropped with no error
                // handling.
                if (sr == null) return;
                // When isSuccessful() is true the rematch is only logged, which again requires a
                // non-null socket.room.
                if (sr.isSuccessful()) {
                    FileLogger.getInstance(socket.room.getUserId()).write(new Report.ExitEvent("rematch", Socket.getServerTime()).toString());
                } else {
                    socket.handleErrorResponse("rematch", sr);
                }
                break;
        }
    }
}
