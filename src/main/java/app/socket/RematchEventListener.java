/*
 * Emitter listener for three server events on the shared Socket, chosen by eventType, and each
 * case logs args[0] first. Type 0 marks a rematch rejected, and type 1 fails the socket with the
 * localized maintenance message. Any other value, the back-to-waiting event, deletes the present
 * room's per-user log file without changing room state or notifying anyone.
 */
package app.socket;

import io.socket.emitter.Emitter;
import app.firebase.FirebaseHelper;
import app.report.FileLogger;
import app.report.Report;
import app.util.LogUtils;
import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import quiz.model.Match;

/**
 * listener for socket rematch rejection, maintenance mode and back-to-waiting events.
 *
 */
public final class RematchEventListener implements Emitter.Listener {

    public final Socket socket;
    public final int eventType;

    public RematchEventListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on rematch rejected, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                Match room = socket.room;
                if (room != null) {
                    FileLogger.getInstance(room.getUserId()).write(new Report.PauseEvent("rematch_rejected", Socket.getServerTime()).toString());
                    // The old status is kept so that the rematch_not_available error appears only
                    // when a rematch had been requested. The room update is notified in every
                    // case, before that error.
                    Match.RequestStatus prev = room.playerState.requestStatus;
                    room.playerState.requestStatus = Match.RequestStatus.REJECTED;
                    socket.notifyRoomUpdated(room);
                    if (prev == Match.RequestStatus.REQUESTED) {
                        socket.notifyError(AppContext.StringLookup.getString2(R.string.rematch_not_available));
                    }
                }
                break;
            }
            case 1: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on maintanace mode, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                socket.failWith(AppContext.StringLookup.getString2(R.string.maintenance_mode));
                break;
            }
            default: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on back to waiting, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                Match lastRoom = socket.room;
                if (lastRoom != null) {
                    // Deleting the log here discards the lines already written for this room, such
                    // as its match info and events.
                    FileLogger.getInstance(lastRoom.getUserId()).deleteLogFile();
                }
                break;
            }
        }
    }
}
