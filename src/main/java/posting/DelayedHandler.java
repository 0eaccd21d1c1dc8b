package posting;

import android.view.View;

import app.ui.common.LoadingFragment;
import ir.caldenix.quiz.quizup.ui.CountdownTask;
import ir.caldenix.quiz.quizup.ui.MatchFragment;
import ir.caldenix.quiz.quizup.ui.ResultCountdownTask;
import viewmodel.AdsViewModel;

/**
 * The app's small posted runnables, one class picked by kind. Kind 5: a LoadingFragment whose view
 * was recreated binds the data it already holds. 2: the result screen reloads the user
 * (AdsViewModel). 8: the opponent search has run 10 s (MatchFragment): the match found later
 * vibrates. 11: the question's countdown bar shows the time left (CountdownTask). 13: the rematch
 * sheet shows the seconds left (ResultCountdownTask).
 */
public final class DelayedHandler implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                LoadingFragment fragment = (LoadingFragment) target;
                if (fragment.loadingView != null) {
                    fragment.loadingView.showContent();
                }
                fragment.bindData(fragment.data);
                break;
            }
            case 2:
                ((AdsViewModel) target).loadUser();
                break;
            case 8:
                ((MatchFragment) target).started = true;
                break;
            case 11: {
                CountdownTask task = (CountdownTask) target;
                if (task.fragment.progressBar != null) {
                    task.fragment.progressBar.setProgress((int) Math.max(0L, task.remaining));
                }
                break;
            }
            case 13: {
                ResultCountdownTask task = (ResultCountdownTask) target;
                if (task.sheet.subtitleView != null) {
                    task.sheet.subtitleView.setText(String.valueOf((Math.max(0L, task.remainingMillis) + 999L) / 1000L));
                }
                break;
            }
            default:
                break;
        }
    }
}
