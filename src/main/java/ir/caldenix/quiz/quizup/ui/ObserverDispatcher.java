/*
 * A single LiveData observer of Match updates; its kind picks one of three handlers, and the
 * target must be the type that branch casts to. Kind 0 reveals the answers on a QuizFragment's
 * option grid during the match break. Kind 1 routes QuizUpActivity between its screens by match
 * phase. Any other kind drives a ResultBottomSheet's countdown at match end. Kinds 0 and 1 ignore
 * a null match, while the default branch dismisses the sheet.
 */
package ir.caldenix.quiz.quizup.ui;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.app.NtpClock;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;
import quiz.model.Deadline;
import quiz.model.Match;
import quiz.model.QuizAnswers;

import java.util.Timer;

public final class ObserverDispatcher implements Observer<Object> {

    /**
     * Values 0 and 1 pick their own branches; every other value falls to the result-sheet branch.
     */
    public final int kind;
    public final Object target;

    public ObserverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> {
                QuizFragment fragment = (QuizFragment) target;
                Match state = (Match) value;
                if (state == null) {
                    return;
                }

                // Only the break phase changes the grid; updates in other phases leave the buttons
                // untouched.
                if (
                    state.getState() == Match.MatchPhase.IN_MATCH_BREAK
                ) {
                    // Stops the question timer and drops the scheduled spinner, so neither runs
                    // over the revealed answers.
                    if (fragment.timer != null) {
                        fragment.timer.cancel();
                    }
                    fragment.clickListener.cancelPending();
                    String correctChoice = state.getCurrentQuestion().getCorrectChoice();
                    QuizAnswers answers = state.getCurrentAnswer();
                    // Choices are looked up by the player indices the Match computes. They are
                    // matched against button text, so they must equal the choice strings set on
                    // the buttons exactly.
                    String opponentChoice = answers.getChoice(state.computeOpponentIndex());
                    String myChoice = answers.getChoice(state.computeMyIndex());
                    long myTime = answers.getTime(state.computeMyIndex());

                    for (
                        int i = 0;
                        i < fragment.optionsGrid.getChildCount();
                        i++
                    ) {
                        QuizButton optionButton = (QuizButton) fragment.optionsGrid.getChildAt(i);
                        // Every button is disabled and made unfocusable, so no answer can be sent
                        // after the reveal.
                        optionButton.setEnabled(false);
                        optionButton.setFocusable(false);
                        // Marks the opponent's pick with a corner icon, using fromRight set to
                        // false.
                        if (
                            optionButton.getText().toString().equals(opponentChoice)
                        ) {
                            ImageView icon =
                                fragment.createCornerIcon(false);
                            optionButton.addView(icon);
                        }

                        // The correct choice turns green whoever picked it. Because the next test
                        // is an else-if, a correct pick of mine stays green rather than red.
                        if (correctChoice.equals(optionButton.getText().toString())) {
                            optionButton.setCardBackgroundColor(
                                ContextCompat.getColor(
                                    fragment.activity,
                                    R.color.green_700
                                )
                            );
                            optionButton.setTextColor(Color.WHITE);
                        } else if (
                            myTime > 0 && optionButton.getText().toString().equals(myChoice)
                        ) {
                            // Only a wrong pick of mine turns red, and only when myTime is above
                            // zero.
                            optionButton.setCardBackgroundColor(
                                ContextCompat.getColor(
                                    fragment.activity,
                                    R.color.red_700
                                )
                            );
                            optionButton.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
            case 1 -> {
                QuizUpActivity activity = (QuizUpActivity) target;
                Match state = (Match) value;
                // While the socket is IDLE or CLOSED, match updates are ignored entirely.
                Socket.SocketState socketState = activity.quizViewModel.connectionState.getValue();
                if (
                    socketState == Socket.SocketState.IDLE || socketState == Socket.SocketState.CLOSED
                ) {
                    return;
                }

                if (state == null || state.getState() == null) {
                    return;
                }

                switch (state.getState()) {
                    // Phases without a matching case, and the null phase checked above, leave the
                    // current screen as it is.
                    case DOWNLOAD_RESOURCES, GO_READY -> activity.showHomeScreen();
                    case IN_MATCH, IN_MATCH_BREAK -> {
                        Fragment fragment = activity.currentFragment();
                        // The fragment is replaced only when QuizFragment2 is not already shown,
                        // so repeated IN_MATCH and IN_MATCH_BREAK updates do not recreate it. The
                        // screen is kept on from that point.
                        if (
                            !(fragment instanceof QuizFragment2)
                        ) {
                            activity.replaceWithTransition(new QuizFragment2(), null, false);
                            activity.getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            );
                        }
                    }
                    case MATCH_END -> {
                        activity.showStartScreen();
                        // A rejected request shows no result sheet. Otherwise, the lookup by tag X
                        // stops repeated MATCH_END updates from stacking several sheets.
                        if (state.playerState.requestStatus != Match.RequestStatus.REJECTED) {
                            FragmentManager manager = activity.getSupportFragmentManager();
                            Fragment resultFragment = manager.findFragmentByTag(
                                "X"
                            );
                            if (resultFragment == null) {
                                new ResultBottomSheet().show(
                                    manager,
                                    "X"
                                );
                            }
                        }
                    }
                    case MATCH_DEAD -> {
                        Fragment fragment = activity.currentFragment();
                        // MATCH_DEAD acts only while one of these three match screens is current.
                        // A match that still has a user list goes to the start screen; otherwise
                        // the result screen opens with false.
                        if (
                            !(fragment instanceof EmojiLoadingFragment || fragment instanceof MatchFragment || fragment instanceof QuizFragment2)
                        ) {
                            return;
                        }

                        if (state.getUsers() != null) {
                            activity.showStartScreen();
                        } else {
                            activity.showResultScreen(false);
                        }
                    }
                    default -> {}
                }
            }
            default -> {
                ResultBottomSheet fragment = (ResultBottomSheet) target;
                Match state = (Match) value;
                // Any previous countdown is cancelled on every update, so at most one Timer of
                // this sheet runs.
                if (fragment.timer != null) {
                    fragment.timer.cancel();
                }

                if (
                    state != null &&
                        state.getState() == Match.MatchPhase.MATCH_END
                ) {
                    Match.PlayerState playerState = state.playerState;
                    Deadline deadline = playerState.timer;
                    // A rejected request or a missing deadline closes the sheet instead of
                    // counting down.
                    if (
                        playerState.requestStatus == Match.RequestStatus.REJECTED || deadline == null
                    ) {
                        fragment.dismiss();
                        return;
                    }

                    // The win is decided by comparing the deadline's getRemaining value with my
                    // player index; for example, a value of 1 with my index 1 counts as a win. The
                    // title is then set again inside each branch.
                    boolean isWinner =
                        deadline.getRemaining() == state.computeMyIndex();
                    fragment.titleView.setText(isWinner ? R.string.match_result_finished_you_won : R.string.match_result_finished);
                    if (isWinner) {
                        // A winner's sheet cannot be dismissed by the user, and its tag layout is
                        // hidden.
                        fragment.setCancelable(false);
                        if (fragment.getDialog() != null) {
                            fragment.getDialog().setCancelable(false);
                        }
                        fragment.titleView.setText(
                            R.string.match_result_finished_you_won
                        );
                        fragment.tagsLayout.setVisibility(View.GONE);
                    } else {
                        fragment.titleView.setText(
                            R.string.match_result_finished
                        );
                    }
                    // Offset is the expiry time minus the NTP-based current time; for example, an
                    // expiry 5000 ms ahead gives 5000, and an expiry already past gives a negative
                    // number. The new task then runs immediately and every 20 ms after.
                    long offset =
                        deadline.getExpiresAt().getTime() -
                            NtpClock.currentMillis();
                    fragment.timer = new Timer();
                    fragment.timer.scheduleAtFixedRate(
                        new ResultCountdownTask(fragment, offset),
                        0,
                        20
                    );
                } else {
                    // A null match or any phase other than MATCH_END closes the sheet.
                    fragment.dismiss();
                }
            }
        }
    }

}
