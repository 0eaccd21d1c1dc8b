/*
 * Negative-button handler for MatchFragment's dialog that records in the view model that leaving
 * was not confirmed.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.DialogInterface;

public final class QuizCancelListener implements DialogInterface.OnClickListener {
    public final MatchFragment quizFragment;

    public QuizCancelListener(MatchFragment quizFragment) {
        this.quizFragment = quizFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        quizFragment.viewModel.setLeaveConfirmed(false);
    }
}
