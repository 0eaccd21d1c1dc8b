package listeners;

import android.os.Bundle;
import android.view.View;

import app.ui3.QuizReviewFragment;
import ir.caldenix.quiz.quizup.ui.MatchReviewFragment;
import quiz.model.Match;

/**
 * The app's small click listeners, one class picked by kind. Kind 3: the AI-tip card of the match
 * review opens the tips of the question on screen.
 */
public final class MatchClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object data;

    public MatchClickListener(Object target, int kind, Object data) {
        this.target = target;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (kind == 3) {
            MatchReviewFragment fragment = (MatchReviewFragment) target;
            Bundle args = new Bundle();
            args.putSerializable("match_data", (Match) data);
            args.putInt("question_index", fragment.viewPager.getCurrentItem());
            QuizReviewFragment review = new QuizReviewFragment();
            review.setArguments(args);
            fragment.activity.replaceWithTransition(review, "QuizReviewFragment", true);
        }
    }
}
