/*
 * Fills a review grid with one disabled button per answer choice once the grid has been laid out,
 * since button sizes are derived from its measured height. The player's pick gets one side icon
 * and a background coloured by correctness, and the opponent's pick gets the other icon. The
 * correct choice is coloured even when nobody picked it. The adapter supplies the context, the
 * match used for both player indexes, and createSideIcon.
 */
package ir.caldenix.quiz.quizup.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.gridlayout.widget.GridLayout;

import androidx.core.content.ContextCompat;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;
import links.LinkMovement;
import quiz.model.Question;
import quiz.model.QuizAnswers;
import util.DimensionUtils;

public final class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final MatchReviewFragment.ReviewPagerAdapter adapter;
    public final View view;
    public final GridLayout grid;
    public final Question question;
    public final QuizAnswers answers;

    public ButtonLayoutListener(MatchReviewFragment.ReviewPagerAdapter adapter, GridLayout grid, Question question, QuizAnswers answers, View view) {
        this.adapter = adapter;
        this.grid = grid;
        this.question = question;
        this.answers = answers;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so the buttons are added once; each later layout pass would otherwise
        // append another full set to the grid.
        grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Image choices sit in two columns, every other kind in one.
        grid.setColumnCount(question.getKind() == Question.QuestionKind.IMAGE ? 2 : 1);

        int choiceCount = question.getChoices().length;

        int youIndex = adapter.matchData.computeMyIndex();
        // If getChoice returns null, text.equals(null) is false for every choice, so only the
        // correct choice and the opponent's pick are marked.
        String playerChoice = answers.getChoice(youIndex);

        for (int i = 0; i < choiceCount; i++) {
            final String text = question.getChoices()[i];
            final View container = LayoutInflater.from(adapter.context)
                    .inflate(2131492914, grid, false);
            final QuizButton button = (QuizButton) container;
            button.setFocusable(false);
            button.setEnabled(false);
            button.setText(text);
            button.getTextView().setMovementMethod(LinkMovement.getInstance());

            boolean playerSelected = text.equals(playerChoice);
            if (playerSelected) {
                button.addView(MatchReviewFragment.ReviewPagerAdapter.createSideIcon(adapter, view, true));
                // The correct choice uses the same colour resource whether or not this player
                // picked it, so a wrong pick is the only case that gets the other background.
                if (playerChoice.equals(question.getCorrectChoice())) {
                    button.setCardBackgroundColor(ContextCompat.getColor(
                            adapter.context, 2131035154));
                    button.setTextColor(0xFFFFFFFF);
                } else {
                    button.setCardBackgroundColor(ContextCompat.getColor(
                            adapter.context, 2131035141));
                    button.setTextColor(0xFFFFFFFF);
                }
            } else if (text.equals(question.getCorrectChoice())) {
                button.setCardBackgroundColor(ContextCompat.getColor(
                        adapter.context, 2131035154));
                button.setTextColor(0xFFFFFFFF);
            }

            // Checked separately from the player's pick, so a choice both players picked carries
            // both side icons.
            if (text.equals(answers.getChoice(adapter.matchData.computeOpponentIndex()))) {
                button.addView(MatchReviewFragment.ReviewPagerAdapter.createSideIcon(adapter, view, false));
            }

            ViewGroup.MarginLayoutParams params = null;
            Question.QuestionKind kind = question.getKind();
            if (kind == Question.QuestionKind.TEXT) {
                params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL, 1.0F));
                params.topMargin = DimensionUtils.dpToPx(grid.getContext(), 4.0F);
                // Four equal rows fill the grid's inner height: a measured height of 900 px, 20 px
                // padding top and bottom and a 12 px margin give (900 - 40 - 48) / 4 = 203 px per
                // button.
                params.height = (grid.getMeasuredHeight() - grid.getPaddingTop() - grid.getPaddingBottom() - params.topMargin * 4) / 4;
            } else if (kind == Question.QuestionKind.IMAGE) {
                int padding = grid.getResources().getDimensionPixelSize(2131100490);
                params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL, 1.0F));
                // Width 0 with column weight 1 lets the two columns split the width evenly; the
                // height is the measured height over 2.3 plus the padding, e.g. 920 / 2.3 + 16 =
                // 416 px.
                params.width = 0;
                params.height = (int) (grid.getMeasuredHeight() / 2.3) + padding;
                params.setMargins(padding, padding, padding, padding);
            }
            grid.addView(button, params);
        }
    }
}
