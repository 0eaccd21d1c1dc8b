/*
 * Handles one of two match-socket events, chosen by the mode fixed at construction. Mode 0 parses
 * the payload into a Match, stores it as the socket's room, marks it as downloading resources,
 * notifies listeners, starts the downloads and reports a null request result. Any other mode
 * parses a score table and copies each user's new points and coins into the stored room before
 * marking the match ended. Both paths log the raw payload first.
 */
package ir.caldenix.quiz;

import io.socket.emitter.Emitter;
import app.util.LogUtils;
import quiz.model.Match;
import quiz.model.ScoreTable;
import app.report.FileLogger;
import app.report.Report;
import app.network.ServerResponse;
import app.firebase.FirebaseHelper;

import java.lang.reflect.Type;

/** Handles the download resource (mode 0) and the match end events of the match socket. */
public final class DownloadMatchEndListener implements Emitter.Listener {
    /**
     * 0 selects the download-resource path; any other value selects the match-end path.
     */
    public final int mode;
    public final Socket socket;
public DownloadMatchEndListener(Socket paramSocket, int mode){
    this.mode = mode;
    socket=paramSocket;
}

@Override
public final void call(Object[] os){
    int i = 0;
    Socket localSocket = socket;
    switch (mode){
        case 0:{
            StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on download resource, ");
            LogUtils.appendAndLog(os[0], builder, "Socket");
            String json = os[0].toString();
            Type type = new RoomResponseTypeToken().getType();
            Match localMatch = (Match)((ServerResponse)localSocket.gson.fromJson(json, type)).getData();
            // Assigned before the null check, so a payload without data clears the stored room,
            // and later handlers that check the room skip their work.
            localSocket.room = localMatch;
            if(localMatch != null){
                localMatch.setState(Match.MatchPhase.DOWNLOAD_RESOURCES);
                localSocket.notifyRoomUpdated(localSocket.room);
                localSocket.downloadResources(localSocket.room);
                localSocket.notifyRequestResult(null);
            }
            return;
        }default:{
        StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on match end, ");
        LogUtils.appendAndLog(os[0], builder, "Socket");
        String json = os[0].toString();
        Type type = new ResultResponseTypeToken().getType();
        ServerResponse response = localSocket.gson.fromJson(json, type);
        Match room = localSocket.room;
        if (room != null) {
            // The event log is kept per user id and is written only when a room exists.
            FileLogger.getInstance(room.getUserId()).write(new Report.JoinEvent("match_end", Socket.getServerTime()).toString());
            ScoreTable scoreTable = (ScoreTable) response.getData();
            // Score table slots follow user positions: with two users, getFirst(0) and
            // getSecond(0) go to user 0, and getFirst(1) and getSecond(1) to user 1.
            for (; i < localSocket.room.getUsers().length; i++) {
                localSocket.room.getUsers()[i].setNewPoint(scoreTable.getFirst(i));
                localSocket.room.getUsers()[i].setCoin(scoreTable.getSecond(i));
            }
            localSocket.room.setState(Match.MatchPhase.MATCH_END);
            localSocket.notifyRoomUpdated(localSocket.room);
        }
        return;
        }
    }
}
}
