package app.ui.listeners;

import app.async.Result;
import ir.caldenix.quiz.quizup.ui.QuizListFragment;
import stats.ProgressState;

/**
 * The app's small posted runnables, one class picked by kind. Kind 4: QuizListFragment shows the
 * player's own statistics (a Result of ProgressState) in its header.
 */
public final class DeferredRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object data;

    public DeferredRunnable(Object target, int kind, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ProgressState state = (ProgressState) ((Result<?>) data).value;
            ((QuizListFragment) target).setUserStats(state != null ? state.getStats() : null);
        }
    }
}
