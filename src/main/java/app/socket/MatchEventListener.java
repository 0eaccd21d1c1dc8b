/*
 * Emitter listener for four Socket events, chosen by eventType. Types 0, 2 and any other value
 * first log args[0]. Type 0 marks a present room finished, and type 1 reports a fresh Rematch as
 * the request result. Type 2 handles a connection error, and any other value sets a present room
 * to MATCH_DEAD. Both room cases write to the per-user file log and notify a room update, and do
 * nothing more when no room exists.
 */
package app.socket;

import io.socket.emitter.Emitter;
import app.firebase.FirebaseHelper;
import app.report.FileLogger;
import app.report.Report;
import app.util.LogUtils;
import ir.caldenix.quiz.Socket;
import quiz.model.Match;
import quiz.model.Rematch;

/**
 * listener for socket match and connection error events.
 *
 */
public final class MatchEventListener implements Emitter.Listener {

    public final Socket socket;
    public final int eventType;

    public MatchEventListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on match closed, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                if (socket.room != null) {
                    FileLogger.getInstance(socket.room.getUserId()).write(new Report.HintEvent("match_closed", Socket.getServerTime()).toString());
                    socket.room.finished = true;
                    socket.notifyRoomUpdated(socket.room);
                }
                break;
            }
            case 1:
                // Unlike the other cases, no payload is read or logged here.
                socket.notifyRequestResult(new Rematch());
                break;
            case 2: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on connectError, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                socket.notifyStateChanged(socket.state = Socket.SocketState.CONNECTING);
                // This is the same once-per-outage guard as the disconnect path. Only the first
                // error while not closed posts retryTask, to run 60 seconds later. A successful
                // connect clears closed.
                if (!socket.closed) {
                    socket.closed = true;
                    socket.mainHandler.postDelayed(socket.retryTask, 60000L);
                }
                break;
            }
            default: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on match dead, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                if (socket.room != null) {
                    FileLogger.getInstance(socket.room.getUserId()).write(new Report.InfoEvent("match_dead", Socket.getServerTime()).toString());
                    socket.room.setState(Match.MatchPhase.MATCH_DEAD);
                    socket.notifyRoomUpdated(socket.room);
                }
                break;
            }
        }
    }
}
