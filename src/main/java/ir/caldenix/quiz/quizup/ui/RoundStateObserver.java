/*
 * Reacts to each match update on the quiz screen by binding the match and, depending on the
 * state's ordinal, showing both players with their rank colours and driving the per-question flow.
 * At ordinal 2 it either shows QuestionNumberFragment and posts a delayed action for the rest of
 * the preparation, or starts the countdown directly when under 100 ms remain. At ordinal 3 it
 * stops the countdown timer. currentIndex is updated after every non-null match and limits a
 * direct start to once per question.
 */
package ir.caldenix.quiz.quizup.ui;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.background.DeferredAction;
import quiz.model.Match;
import quiz.model.Question;
import quiz.model.QuizAnswers;

import java.util.Timer;

public final class RoundStateObserver implements Observer {

    public final QuizFragment2 fragment;

    public final int highlightColor;
    public final int normalColor;

    public RoundStateObserver(QuizFragment2 fragment, int highlightColor, int normalColor) {
        this.fragment = fragment;
        this.highlightColor = highlightColor;
        this.normalColor = normalColor;
    }

    @Override
    public final void onChanged(Object obj) {
        Match match = (Match) obj;
        QuizFragment2 quizFragment2 = this.fragment;
        if (match != null) {
            quizFragment2.binding.setMatch(match);
            Question question;
            QuizAnswers answer = match.getCurrentAnswer();
            if (match.getState() != null) {
                // Switches on the ordinal, so reordering the state enum changes which branch runs.
                switch (match.getState().ordinal()) {
                    case 3:
                        Timer breakTimer = quizFragment2.timer;
                        if (breakTimer != null) {
                            breakTimer.cancel();
                        }
                        quizFragment2.binding.setSecondaryUser(match.getMe());
                        quizFragment2.binding.setPrimaryUser(match.getOpponent());
                        // Each rank is coloured by whether that player's answer to the current
                        // question is correct.
                        quizFragment2.binding.secondaryRank.setTextColor(
                                answer.isCorrect(match.computeMyIndex()) ? this.highlightColor : this.normalColor);
                        quizFragment2.binding.primaryRank.setTextColor(
                                answer.isCorrect(match.computeOpponentIndex()) ? this.highlightColor : this.normalColor);
                        break;
                    case 2:
                        quizFragment2.binding.setSecondaryUser(match.getMe());
                        quizFragment2.binding.setPrimaryUser(match.getOpponent());
                        question = match.getCurrentQuestion();
                        quizFragment2.binding.secondaryRank.setTextColor(
                                answer.isCorrect(match.computeMyIndex()) ? this.highlightColor : this.normalColor);
                        quizFragment2.binding.primaryRank.setTextColor(
                                answer.isCorrect(match.computeOpponentIndex()) ? this.highlightColor : this.normalColor);
                        // Time left before answering opens, capped at the preparation time: 13,000
                        // ms remaining with 10,000 ms to answer and a 2,500 ms preparation gives
                        // min(2,500, 3,000) = 2,500.
                        long timeLeft = Math.min(match.getPrepareTime(),
                                quizFragment2.getRemainingMillis() - question.getTimeToAnswer());
                        if (timeLeft >= 100) {
                            // Rounds are 1-based for display, so question index 0 shows as round
                            // 1.
                            int round = match.getCurrentQuestionIndex() + 1;
                            int totalRounds = match.getQuestionCount();
                            QuestionNumberFragment f = new QuestionNumberFragment();
                            Bundle args = new Bundle();
                            args.putInt("round", round);
                            args.putInt("total_round", totalRounds);
                            f.setArguments(args);
                            quizFragment2.replaceContent(f);
                            quizFragment2.handler.postDelayed(new DeferredAction(10, quizFragment2), timeLeft);
                            break;
                        } else if (quizFragment2.currentIndex != match.getCurrentQuestionIndex()) {
                            // Reached with under 100 ms left, so the number screen is skipped.
                            // Because this runs only when currentIndex differs, a repeated update
                            // for the same question does not restart the countdown.
                            Timer timer = quizFragment2.timer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            quizFragment2.startCountdown();
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Also runs when the state is null, recording the index without acting on it.
            quizFragment2.currentIndex = match.getCurrentQuestionIndex();
        }
    }
}
