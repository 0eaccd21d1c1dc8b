/*
 * Builds the answer buttons for one question once the options grid has been laid out, because the
 * button heights are derived from the grid's measured height. The listener unregisters itself on
 * its first call and sets two columns for image questions and one column otherwise. If the grid is
 * still empty, it inflates one QuizButton per choice and wires each to the fragment's
 * AnswerClickListener. Text questions and image questions get different layout params.
 */
package ir.caldenix.quiz.quizup.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.gridlayout.widget.GridLayout;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;
import quiz.model.Question;
import util.DimensionUtils;

public final class OptionsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final QuizFragment fragment;
    public final Question question;

    public OptionsLayoutListener(final QuizFragment fragment, final Question question) {
        this.fragment = fragment;
        this.question = question;
    }

    @Override
    public final void onGlobalLayout() {
        QuizFragment fr = fragment;
        // Removing the listener first stops later layout passes, including the ones the new
        // buttons trigger, from running this again.
        fr.optionsGrid
            .getViewTreeObserver()
            .removeOnGlobalLayoutListener(this);
        GridLayout grid = fr.optionsGrid;
        final Question question = this.question;
        grid.setColumnCount(
            question.getKind() ==
            Question.QuestionKind.IMAGE ? 2 : 1
        );
        // Once the fragment is detached there is no context to inflate with; only the column count
        // has been applied by then.
        if (fr.getContext() == null) {
            return;
        }
        // The empty check keeps a second call from adding a duplicate set of buttons.
        if (grid.getChildCount() == 0) {
            for (
                int i = 0;
                i < question.getChoices().length;
                i++
            ) {
                String choice = question.getChoices()[i];
                QuizButton optionButton = (QuizButton) LayoutInflater.from(
                    fr.getContext()
                ).inflate(R.layout.item_choice, grid, false);
                optionButton.setText(choice);
                // The tag holds the choice text; AnswerClickListener reads the tag as the answer
                // it sends. The text itself is what the break reveal compares against.
                optionButton.setTag(choice);
                optionButton.setOnClickListener(fr.clickListener);

                ViewGroup parent = grid;

                Question.QuestionKind kind =
                    question.getKind();
                GridLayout.LayoutParams layoutParams = null;
                View gridView = grid;
                // Text choices fill their row with weight 1 and take a quarter of the usable
                // height.
                if (kind == Question.QuestionKind.TEXT) {
                    layoutParams =
                        new GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED),
                            GridLayout.spec(
                                GridLayout.UNDEFINED,
                                1,
                                GridLayout.FILL,
                                1f
                            )
                        );
                    layoutParams.topMargin =
                        DimensionUtils.dpToPx(
                            gridView.getContext(),
                            4f
                        );
                    // Worked example: a measured height of 1000, padding of 20 at top and bottom,
                    // and a margin of 10 give (1000 - 20 - 20 - 40) / 4 = 230 per button.
                    layoutParams.height =
                        ((gridView.getMeasuredHeight()) -
                        gridView.getPaddingTop() -
                        gridView.getPaddingBottom() -
                        ((layoutParams.topMargin) *
                        4)) /
                        4;
                } else if (kind == Question.QuestionKind.IMAGE) {
                    // Image choices share the two columns equally through width 0 and weight 1,
                    // with a margin of m on every side.
                    int m =
                        fr
                            .getResources()
                            .getDimensionPixelSize(
                                R.dimen.quiz_margin
                            );
                    layoutParams =
                        new GridLayout.LayoutParams(
                            GridLayout.spec(GridLayout.UNDEFINED),
                            GridLayout.spec(
                                GridLayout.UNDEFINED,
                                1,
                                GridLayout.FILL,
                                1f
                            )
                        );
                    // Worked example: a measured height of 1000 and m = 16 give 434.78 + 16 =
                    // 450.78, which is truncated to 450.
                    layoutParams.height =
                        (int) (
                            (gridView.getMeasuredHeight() / 2.3) +
                            m
                        );
                    layoutParams.width =
                        0;
                    layoutParams.setMargins(
                        m,
                        m,
                        m,
                        m
                    );
                }

                parent.addView(optionButton, layoutParams);
            }
        }
    }

}
