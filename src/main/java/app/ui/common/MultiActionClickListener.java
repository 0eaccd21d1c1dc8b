package app.ui.common;

import android.content.DialogInterface;
import android.view.View;

import ir.caldenix.quiz.quizup.ui.AnswerSubmitCallback;
import ir.caldenix.quiz.quizup.ui.LeaderboardFragment;
import ir.caldenix.quiz.quizup.ui.MatchReviewFragment;
import ir.caldenix.quiz.quizup.ui.OptionPickerSheet;
import quiz.model.Match;
import stats.LeaderboardEntry;

/**
 * Click listener whose kind picks the job. Kind 0: a ButtonSheetDialog's negative button: the
 * sheet closes, then the builder's negative listener gets BUTTON_NEGATIVE. Kind 2: a podium avatar
 * of the leaderboard opens that player's profile. Kind 3: the review's report button loads the
 * report reasons, then opens the picker sheet for the question on screen.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;
    public final Object arg;

    public MultiActionClickListener(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ButtonSheetDialog dialog = (ButtonSheetDialog) target;
                ButtonSheetDialog.Builder builder = (ButtonSheetDialog.Builder) arg;
                dialog.dismiss();
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            }
            case 2:
                ((LeaderboardFragment) target).openProfile(view.getContext(), (LeaderboardEntry.Item) arg);
                break;
            case 3: {
                MatchReviewFragment fragment = (MatchReviewFragment) target;
                Match match = (Match) arg;
                int position = fragment.viewPager.getCurrentItem();
                OptionPickerSheet.LoadQuizDataTask task = new OptionPickerSheet.LoadQuizDataTask();
                task.callback = new AnswerSubmitCallback(match.getUserId(), match.getQuestion(position).getId(),
                        fragment.getChildFragmentManager(), fragment.activity);
                task.start();
                break;
            }
            default:
                break;
        }
    }
}
