/*
 * Updates the quiz screen's player slots when the current question changes, revealing only the
 * player at the index findFastestIndex returns. It reads the match from the fragment's view model
 * and writes into the fragment's binding. This player goes to the secondary slot and the opponent
 * to the primary slot, and each rank is coloured by whether that answer is correct.
 */
package ir.caldenix.quiz.quizup.ui;

import androidx.lifecycle.Observer;

import quiz.model.Match;
import quiz.model.Question;
import quiz.model.QuizAnswers;

public final class AnswerStateObserver implements Observer {

    public final QuizFragment2 fragment;

    /**
     * Rank text colour for a correct answer; normalColor is used otherwise. The fragment passes
     * the same pair to RoundStateObserver.
     */
    public final int highlightColor;
    public final int normalColor;

    public AnswerStateObserver(QuizFragment2 fragment, int highlightColor, int normalColor) {
        this.fragment = fragment;
        this.highlightColor = highlightColor;
        this.normalColor = normalColor;
    }

    @Override
    public final void onChanged(Object obj) {
        Question question = (Question) obj;
        QuizFragment2 quizFragment2 = this.fragment;
        Match match = quizFragment2.viewModel.match.getValue();
        if (match != null && question != null) {
            QuizAnswers answers = match.getCurrentAnswer();
            int fastestAnswerIndex = answers.findFastestIndex();
            // A negative index leaves both slots unchanged.
            if (fastestAnswerIndex >= 0) {
                // only the first answer is shown while the other player has not answered yet
                if (answers.getTime(match.computeMyIndex()) > 0
                        && answers.getTime(match.computeOpponentIndex()) > 0) {
                    return;
                }
                if (fastestAnswerIndex == match.computeMyIndex()) {
                    quizFragment2.binding.setSecondaryUser(match.getMe());
                    quizFragment2.binding.secondaryRank.setTextColor(
                            answers.isCorrect(fastestAnswerIndex) ? highlightColor : normalColor);
                    return;
                }
                quizFragment2.binding.setPrimaryUser(match.getOpponent());
                quizFragment2.binding.primaryRank.setTextColor(
                        answers.isCorrect(fastestAnswerIndex)
                                ? highlightColor : normalColor);
            }
        }
    }
}
