package callbacks;

import android.content.DialogInterface;

import app.socket.RequestEmitListener;
import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.quizup.ui.MatchFragment;

/**
 * A dialog button listener; kind picks the action and the type of target.
 * 1: the robot offer is taken: the MatchFragment's socket emits 'match_by_robot'.
 */
public final class QuizCallback implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public QuizCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            Socket socket = ((MatchFragment) target).viewModel.socket;
            if (socket.client != null) {
                socket.client.emit("match_by_robot", new RequestEmitListener(socket, 1));
            }
        }
    }
}
