package app.ui.common;

import android.view.View;

import ir.caldenix.quiz.quizup.ui.AnswerSubmitCallback;
import ir.caldenix.quiz.quizup.ui.LeaderboardFragment;
import ir.caldenix.quiz.quizup.ui.MatchReviewFragment;
import ir.caldenix.quiz.quizup.ui.OptionPickerSheet;
import quiz.model.Match;
import stats.LeaderboardEntry;

/**
 * The app's small click listeners, one class picked by kind. Kind 0: the negative button of a
 * ButtonSheetDialog; kind 2: a podium avatar of the leaderboard opens that player's profile;
 * kind 3: the review's report button loads the report reasons, then opens the picker sheet for the
 * question on screen.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object data;

    public MultiActionClickListener(Object target, int kind, Object data) {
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
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(dialog, -2);
                }
                dialog.dismiss();
                break;
            }
            case 2: {
                ((LeaderboardFragment) target).openProfile(v.getContext(), (LeaderboardEntry.Item) data);
                break;
            }
            case 3: {
                MatchReviewFragment fragment = (MatchReviewFragment) target;
                Match match = (Match) data;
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
