/*
 * Handles a new question from the server. When a room is stored, it logs a question event with the
 * question id to the per-user file, moves the room to IN_MATCH, stores the question and the answer
 * end time, then notifies room and match listeners. Without a room, the payload is only logged.
 */
package ir.caldenix.quiz;

import io.socket.emitter.Emitter;
import app.util.LogUtils;
import quiz.model.Match;
import quiz.model.Question;
import app.report.FileLogger;
import app.report.Report;
import app.network.ServerResponse;
import app.firebase.FirebaseHelper;

import java.lang.reflect.Type;
import java.util.Date;

/** Receives a new question sent by the server and puts the match into the question phase. */
public final class QuestionListener implements Emitter.Listener {
    public final Socket socket;
public QuestionListener(Socket paramSocket){
    socket=paramSocket;
}

@Override
public final void call(Object[] os){

   Socket localSocket = socket;
    StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on question, ");
    LogUtils.appendAndLog(os[0], builder, "Socket");
    String json = os[0].toString();
    Type type = new SocketListenerResponseTypeToken().getType();
    ServerResponse response = localSocket.gson.fromJson(json, type);
    if(localSocket.room != null){
        Question localQuizQuestion = (Question)response.getData();
        FileLogger localFileLogger = FileLogger.getInstance(localSocket.room.getUserId());
        Date date = Socket.getServerTime();
        Integer questionId = localQuizQuestion.getId();
        Report.Event.AnswerMeta meta = new Report.Event.AnswerMeta(null, null, questionId);
        localFileLogger.write(new Report.QuestionEvent("question", date, meta).toString());
        Match localMatch = localSocket.room;
        // State, question and end time are all set before either notification, so listeners see a
        // complete update.
        localMatch.setState(Match.MatchPhase.IN_MATCH);
        localMatch.updateQuestion(localQuizQuestion);
        // The answer end time is taken from the question's start time as the server sent it.
        localMatch.setAnswerEndTime(localQuizQuestion.getStartedAt());
        localSocket.notifyRoomUpdated(localSocket.room);
        // Receives the question that updateQuestion just stored.
        localSocket.notifyMatchUpdated(localSocket.room.getCurrentQuestion());
        }
    }
}
