/*
 * Emitter listener whose eventType picks a reaction on the shared Socket. Type 0 passes the args
 * to handleEmote and type 1 handles a disconnect. Any other value logs a go_ready event for a
 * present room, moves it to the GO_READY phase and notifies a room update. Without a room, that
 * last case does nothing.
 */
package app.socket;

import io.socket.emitter.Emitter;
import app.firebase.FirebaseHelper;
import app.report.FileLogger;
import app.report.Report;
import app.util.LogUtils;
import ir.caldenix.quiz.Socket;
import quiz.model.Match;

/**
 * listener for socket emote, disconnect and go_ready events.
 *
 */
public final class DisconnectEventListener implements Emitter.Listener {
    
    public final Socket socket;
    public final int eventType;

    public DisconnectEventListener(Socket socket, int eventType) {
        this.eventType = eventType;
        this.socket = socket;
    }

    @Override
    public void call(Object[] args) {
        switch (eventType) {
            case 0:
                socket.handleEmote(args);
                break;
            case 1: {
                StringBuilder builder = FirebaseHelper.newBuilder(socket, "on disconnect, ");
                LogUtils.appendAndLog(args[0], builder, "Socket");
                socket.notifyStateChanged(socket.state = Socket.SocketState.CONNECTING);
                // The closed flag makes retry scheduling happen once per outage. Repeated
                // disconnects before a reconnect post no extra retryTask, which runs 60 seconds
                // after the first one. A successful connect clears the flag again.
                if (!socket.closed) {
                    socket.closed = true;
                    socket.mainHandler.postDelayed(socket.retryTask, 60000L);
                }
                break;
            }
            default:
                Match room = socket.room;
                if (room != null) {
                    FileLogger.getInstance(room.getUserId()).write(new Report.ErrorEvent("go_ready", Socket.getServerTime()).toString());
                    room.setState(Match.MatchPhase.GO_READY);
                    socket.notifyRoomUpdated(room);
                }
                break;
        }
    }
}
