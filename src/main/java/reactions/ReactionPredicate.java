package reactions;

import android.animation.Animator;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.YoYo;

import app.ui.common.LoadingFragment;
import ir.caldenix.quiz.quizup.ui.QuizFragment2;

/**
 * The app's small callbacks, one class picked by kind, as NtpClock.syncClient: told after each NTP
 * server is asked whether the sync succeeded.
 */
public class ReactionPredicate implements SwipeRefreshLayout.OnRefreshListener, YoYo.AnimatorCallback {
    public final int kind;
    public final Object target;

    public ReactionPredicate(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Called on the clock's sync thread, with true when a server answered and false when one
     * failed.
     */
    public void onSyncResult(final boolean success) {
        // No kind of this area acts on the result; the callers' kinds add their branches here.
        switch (kind) {
            case 6:
                // EmojiLoadingFragment's sync: once the time is known the fragment is let go.
                if (success && ir.caldenix.quiz.app.NtpClock.syncClient == this) {
                    ir.caldenix.quiz.app.NtpClock.syncClient = null;
                }
                break;
        }
    }

    /** Kind 1: a pull to refresh reloads the LoadingFragment's data. */
    @Override
    public void onRefresh() {
        if (kind == 1) {
            ((LoadingFragment) target).loadData();
        }
    }

    /** Kind 9: the countdown text of QuizFragment2 shows as its fade-in starts. */
    @Override
    public void call(Animator animator) {
        if (kind == 9) {
            ((QuizFragment2) target).binding.statusText.setVisibility(View.VISIBLE);
        }
    }
}
