/*
 * Runnable with two jobs for MatchFragment, selected by action. Action 0 schedules the owner's
 * addAvatarRunnable on its handler after 250 ms. Any other value hides the status text and
 * spinner, then animates the progress bar to 102 over 700 ms and hands the end of the animation to
 * a TransitionListener.
 */
package ir.caldenix.quiz.quizup.ui;

import android.animation.ObjectAnimator;
import android.view.View;

public final class ProgressRunnable implements Runnable {
    public final int action;

    public final MatchFragment owner;

    public ProgressRunnable(MatchFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.handler.postDelayed(owner.addAvatarRunnable, 250);
                break;
            default:
                MatchFragment quizFragment2 = owner;
                quizFragment2.binding.statusText.setVisibility(View.GONE);
                quizFragment2.binding.spinner.setVisibility(View.GONE);
                ObjectAnimator objectAnimator =
                        ObjectAnimator.ofInt(quizFragment2.binding.progress, "progress", 102);
                objectAnimator.setDuration(700);
                objectAnimator.addListener(new TransitionListener(quizFragment2));
                objectAnimator.start();
                break;
        }
    }
}
