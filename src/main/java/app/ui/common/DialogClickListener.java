package app.ui.common;

import android.view.View;

import ir.caldenix.quiz.quizup.ui.LeaderboardFragment;
import stats.LeaderboardEntry;

/**
 * The app's small click listeners, one class picked by kind. Kind 0: the positive button of a
 * ButtonSheetDialog; kind 2: a podium avatar of the leaderboard opens that player's profile.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object data;

    public DialogClickListener(Object target, int kind, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                ButtonSheetDialog dialog = (ButtonSheetDialog) target;
                ButtonSheetDialog.Builder builder = (ButtonSheetDialog.Builder) data;
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(dialog, -1);
                }
                dialog.dismiss();
                break;
            }
            case 2: {
                ((LeaderboardFragment) target).openProfile(v.getContext(), (LeaderboardEntry.Item) data);
                break;
            }
            default:
                break;
        }
    }
}
