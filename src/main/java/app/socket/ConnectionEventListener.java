/*
 * Emitter listener whose eventType selects one of three reactions on the shared Socket. Type 0
 * handles a rematch timeout when a room exists: it logs the timeout, resets the player's request
 * status to NONE, clears the timer and notifies a room update. Type 1 handles a successful
 * connection, and any other value fails the socket with no message.
 */
package app.socket;

import io.socket.emitter.Emitter;
import app.report.FileLogger;
import app.report.Report;
import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import quiz.model.Match;

/**
 * listener for socket connection and rematch timeout events.
 *
 */
public final class ConnectionEventListener implements Emitter.Listener {

    public final Socket socket;
    public final int eventType;

    public ConnectionEventListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0:
                Match room = socket.room;
                if (room != null) {
                    FileLogger.getInstance(room.getUserId()).write(new Report.RetryEvent("rematch_timed_out", Socket.getServerTime()).toString());
                    // prev is read before the reset so that the check below still sees the old
                    // status. The error appears only if a rematch had been REQUESTED.
                    Match.RequestStatus prev = room.playerState.requestStatus;
                    room.playerState.requestStatus = Match.RequestStatus.NONE;
                    room.playerState.timer = null;
                    socket.notifyRoomUpdated(room);
                    if (prev == Match.RequestStatus.REQUESTED)
                        socket.notifyError(AppContext.StringLookup.getString2(R.string.user_did_not_answer_rematch));
                }
                break;
            case 1:
                // The order matters. The state is set to CONNECTED and reported, and closed is
                // cleared so that a later disconnect can schedule a retry again. The pending
                // retryTask is then cancelled and a fresh state request is sent.
                socket.notifyStateChanged(socket.state = Socket.SocketState.CONNECTED);
                socket.closed = false;
                socket.mainHandler.removeCallbacks(socket.retryTask);
                socket.sendStateRequest();
                break;
            default:
                socket.failWith(null);
                break;
        }
    }
}
