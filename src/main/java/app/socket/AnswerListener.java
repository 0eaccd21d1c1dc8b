/*
 * Handles the server acknowledgement of an 'answer' emit. The first argument is logged and parsed
 * by Gson into a ServerResponse carrying a Token, then applied to the shared Socket's room. A
 * success writes an answer event to the per-user file log, records this player's choice and the
 * selected token on the current answer, and notifies a match update for the current question. A
 * failure with code 609 marks the current answer as answered before the generic error handler
 * runs.
 */
package app.socket;

import io.socket.client.Ack;
import app.firebase.FirebaseHelper;
import app.network.ServerResponse;
import app.report.FileLogger;
import app.report.Report;
import app.util.LogUtils;
import ir.caldenix.quiz.Socket;
import quiz.model.QuizAnswers;
import quiz.model.Token;

import java.lang.reflect.Type;

/**
 * listener that listens on answer responses.
 *
 */
public final class AnswerListener implements Ack {

    public final Socket socket;
    /**
     * Choice value sent with the emit; on success it goes into the report metadata and is stored
     * as this player's choice.
     */
    public final String answerValue;

    public AnswerListener(Socket socket, String answerValue) {
        this.socket = socket;
        this.answerValue = answerValue;
    }

    @Override
    public void call(Object[] args) {
        StringBuilder builder = FirebaseHelper.newBuilder(socket, "on emit 'answer', ");
        LogUtils.appendAndLog(args[0], builder, "Socket");
        String response = args[0].toString();
        Type type = new AnswerTypeToken().getType();
        ServerResponse<Token> sr = socket.gson.fromJson(response, type);
        if (sr == null) return;
        // When isSuccessful() is true, the choice is stored at this player's index and the returned
        // token becomes selected. Room, current question and data must be non-null.
        if (sr.isSuccessful()) {
            FileLogger.getInstance(socket.room.getUserId())
                    .write(new Report.AnswerEvent("answer", Socket.getServerTime(),
                            new Report.Event.AnswerMeta(socket.room.getMe().getId(),
                                    answerValue, socket.room.getCurrentQuestion().getId())).toString());
            QuizAnswers answer = socket.room.getCurrentAnswer();
            answer.setChoice(socket.room.computeMyIndex(), answerValue);
            answer.selected = sr.getData().getToken();
            socket.notifyMatchUpdated(socket.room.getCurrentQuestion());
        } else {
            if (sr.getCode() == 609) {
                socket.room.getCurrentAnswer().answered = true;
            }
            socket.handleErrorResponse("answer", sr);
        }
    }
}
