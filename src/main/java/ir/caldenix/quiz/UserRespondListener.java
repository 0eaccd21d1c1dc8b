package ir.caldenix.quiz;

import io.socket.emitter.Emitter;
import app.util.LogUtils;
import quiz.model.Player;
import quiz.model.QuizAnswers;
import quiz.model.ScoreEntry;
import app.report.FileLogger;
import app.report.Report;
import app.network.ServerResponse;
import app.firebase.FirebaseHelper;

import java.lang.reflect.Type;
import java.util.Date;

/** Stores the answer of a user to the current question and adds it to that user's score. */
public final class UserRespondListener implements Emitter.Listener {
    public final Socket socket;
public UserRespondListener(Socket paramSocket){
    socket=paramSocket;
}

@Override
public final void call(Object[] os){


    Socket localSocket = socket;
    StringBuilder builder = FirebaseHelper.newBuilder(localSocket, "on user respond, ");
    LogUtils.appendAndLog(os[0], builder, "Socket");
    String json = os[0].toString();
    Type type = new UserResponseTypeToken().getType();
    ServerResponse response = localSocket.gson.fromJson(json, type);
    if(localSocket.room != null){
        ScoreEntry localScoreEntry = (ScoreEntry)response.getData();
        FileLogger localFileLogger = FileLogger.getInstance(localSocket.room.getUserId());
        Date date = Socket.getServerTime();
        // The log uses the room's current question id, not one from the response.
        int questionId = localSocket.room.getCurrentQuestion().getId();
        // The index of the user who answered: equal to this player's index picks me, any other
        // value picks the opponent.
        String userId = (localScoreEntry.getUserIndex() == localSocket.room.computeMyIndex() ? localSocket.room.getMe() : localSocket.room.getOpponent()).getId();
        Integer boxedQuestionId = questionId;
        Report.Event.AnswerMeta meta = new Report.Event.AnswerMeta(userId, null, boxedQuestionId);
        localFileLogger.write(new Report.ChoiceEvent("one_user_responded", date, meta).toString());
        QuizAnswers localQuizAnswers = localSocket.room.getCurrentAnswer();
        // Answer slots are indexed by that user index.
        localQuizAnswers.setTime(localScoreEntry.getUserIndex(), localScoreEntry.getTime());
        localQuizAnswers.setScore(localScoreEntry.getUserIndex(), localScoreEntry.getPoints());
        localQuizAnswers.setCorrect(localScoreEntry.getUserIndex(), localScoreEntry.isCorrect());
        // The points are added to the running total of the player who answered.
        if (localSocket.room.computeMyIndex() == localScoreEntry.getUserIndex()) {
            Player localPlayer = localSocket.room.getMe();
            int i = localSocket.room.getMe().getScore();
            localPlayer.setScore(localScoreEntry.getPoints() + i);
        } else {
            Player localPlayer = localSocket.room.getOpponent();
            int i = localSocket.room.getOpponent().getScore();
            localPlayer.setScore(localScoreEntry.getPoints() + i);
            // Match listeners are notified only when the opponent answers.
            localSocket.notifyMatchUpdated(localSocket.room.getCurrentQuestion());
        }
    }
}
}
