package timing;

import ir.caldenix.quiz.quizup.ui.CountdownTask2;
import ir.caldenix.quiz.quizup.ui.QuizFragment2;
import ir.caldenix.quiz.quizup.ui.VoiceClip;
import quiz.model.QuizAnswers;

/**
 * A runnable posted on a timeout; kind picks the job and the type of target.
 * 12: the answer time of a question is up (CountdownTask2): its countdown task stops, and a player who
 * has not answered hears the out-of-time sound.
 */
public final class TimeoutAction implements Runnable {

    public final int kind;
    public final Object target;

    public TimeoutAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 12) {
            CountdownTask2 task = (CountdownTask2) target;
            QuizFragment2 fragment = task.fragment;
            // cancel() is true only for the first call, so the sound plays once per question.
            if (task.cancel()) {
                QuizAnswers answers = task.match.getCurrentAnswer();
                if (answers == null || !answers.answered) {
                    fragment.activity.playVoice(VoiceClip.USER_ANSWER_OUT_OF_TIME);
                }
            }
        }
    }
}
