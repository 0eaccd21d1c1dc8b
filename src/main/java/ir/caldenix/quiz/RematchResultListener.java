/*
 * Handles one of two match-socket events, chosen by the mode fixed at construction. Mode 0 is a
 * rematch request: it may store the server's deadline as this player's timer and mark the request
 * as REQUESTED. The room listeners are notified whenever a room exists. Any other mode is a
 * question result: it sets the correct choice, copies each user's choice into the current answer
 * and moves the room to IN_MATCH_BREAK. Both paths log the payload and do nothing further without
 * a stored room.
 */
package ir.caldenix.quiz;

import io.socket.emitter.Emitter;
import app.util.LogUtils;
import quiz.model.Deadline;
import quiz.model.Explanation;
import quiz.model.Match;
import app.report.FileLogger;
import app.report.Report;
import app.network.ServerResponse;
import app.firebase.FirebaseHelper;

import java.lang.reflect.Type;

/** Handles the rematch request (mode 0) and the result events of the match socket. */
public final class RematchResultListener implements Emitter.Listener {
    public final int mode;
    public final Socket socket;
public RematchResultListener(Socket paramSocket, int mode){
    this.mode = mode;
    socket=paramSocket;

}

@Override
public final void call(Object[] os){
    int i = 0;
    Socket localSocket = this.socket;
    switch(mode){
        case 0:{
            StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on rematch request, ");
            LogUtils.appendAndLog(os[0], builder, "Socket");
            String json = os[0].toString();
            Type type = new StateResponseTypeToken().getType();
            ServerResponse response = localSocket.gson.fromJson(json, type);
            Match room = localSocket.room;
            if(room != null){
                FileLogger.getInstance(room.getUserId()).write(new Report.ResumeEvent("rematch_request", Socket.getServerTime()).toString());
                Match.PlayerState playerState = localSocket.room.playerState;
                Deadline deadline = (Deadline)response.getData();
                // A deadline is taken only while the status is still NONE, so after REQUESTED is
                // set, later events leave the timer unchanged.
                if(playerState.requestStatus == Match.RequestStatus.NONE && deadline != null){
                    playerState.timer = deadline;
                    // the state belongs to the current room, so its index is the room's own
                    if(deadline.getRemaining() == localSocket.room.computeMyIndex()){
                        // Example: with computeMyIndex() returning 1, a remaining value of 1 sets
                        // REQUESTED, while 0 keeps NONE even though the timer was still replaced.
                        playerState.requestStatus = Match.RequestStatus.REQUESTED;
                    }
                }
                localSocket.notifyRoomUpdated(localSocket.room);
            }
            return;
        }default:{
            StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on result, ");
            LogUtils.appendAndLog(os[0], builder, "Socket");
            String json = os[0].toString();
            Type type = new MatchResponseTypeToken().getType();
            ServerResponse response = localSocket.gson.fromJson(json, type);
            Match room = localSocket.room;
            if(room != null){
                FileLogger.getInstance(room.getUserId()).write(new Report.FinishEvent("result", Socket.getServerTime()).toString());
                Explanation explanation = (Explanation)response.getData();
                // Requires the room to have a current question.
                localSocket.room.getCurrentQuestion().setCorrectChoice(explanation.getCorrectChoice());
                // The explanation's choices array is read by user position, so it needs at least
                // one entry per user.
                for(; i < localSocket.room.getUsers().length; i++){
                    localSocket.room.getCurrentAnswer().setChoice(i, explanation.getChoices()[i]);
                }
                localSocket.room.setState(Match.MatchPhase.IN_MATCH_BREAK);
                localSocket.notifyRoomUpdated(localSocket.room);
            }
            return;
        }
    }
}
}
