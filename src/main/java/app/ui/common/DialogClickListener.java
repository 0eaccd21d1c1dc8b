package app.ui.common;

import android.content.DialogInterface;
import android.view.View;

import ir.caldenix.quiz.quizup.ui.LeaderboardFragment;
import stats.LeaderboardEntry;

/**
 * Click listener whose kind picks the job. Kind 0 is a ButtonSheetDialog's positive button: the
 * sheet closes, then the builder's positive listener gets BUTTON_POSITIVE. Kind 2: a podium avatar
 * of the leaderboard opens that player's profile.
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
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ButtonSheetDialog dialog = (ButtonSheetDialog) target;
                ButtonSheetDialog.Builder builder = (ButtonSheetDialog.Builder) data;
                dialog.dismiss();
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 2:
                ((LeaderboardFragment) target).openProfile(view.getContext(), (LeaderboardEntry.Item) data);
                break;
            default:
                break;
        }
    }
}
