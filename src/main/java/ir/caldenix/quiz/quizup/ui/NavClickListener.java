/*
 * Handles clicks on the QuizUp home screen, with the behaviour chosen by the action code given at
 * construction. Action 0 goes back through the activity, and any other value opens the opponent of
 * the current match, either as a profile screen or as a dialog. The opponent is read from the view
 * model's match LiveData at click time, so the click does nothing while there is no match or no
 * opponent.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import quiz.model.Player;

public final class NavClickListener implements View.OnClickListener {
    public final int action;

    public final QuizUpHomeFragment fragment;

    public NavClickListener(QuizUpHomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        QuizUpHomeFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.activity.onBackPressed();
                break;
            default:
                if (fragment.quizViewModel.match.getValue() != null) {
                    Player player = fragment.quizViewModel.match.getValue().getOpponent();
                    if (player != null) {
                        // A player with a full profile opens the profile screen. Any other player
                        // gets a dialog that receives only the caldenix id.
                        if (player.hasFullProfile()) {
                            ProfileActivity.open(fragment.activity, player);
                        } else {
                            FragmentActivity activity = fragment.activity;
                            ProgressDialogFragment dialog = new ProgressDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("caldenix_id", player.getCaldenixId());
                            dialog.setArguments(bundle);
                            // The id goes into the arguments bundle, so the dialog fragment still
                            // has it after being recreated; "B" is its tag in the fragment
                            // manager.
                            dialog.show(activity.getSupportFragmentManager(), "B");
                        }
                    }
                }
                break;
        }
    }
}
