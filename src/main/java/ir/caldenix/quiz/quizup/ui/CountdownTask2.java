/*
 * Ticks a question countdown on the fragment's Timer thread every 20 ms, subtracting 20 ms per
 * run. It posts UI work to the fragment's main-thread handler: a TimeoutAction once 200 ms or less
 * remain, and a DeferredAction whenever the whole-second value changes.
 */
package ir.caldenix.quiz.quizup.ui;

import java.util.Timer;
import java.util.TimerTask;

import app.background.DeferredAction;
import quiz.model.Match;
import timing.TimeoutAction;

public final class CountdownTask2 extends TimerTask {

    public int lastSeconds;

    public final QuizFragment2 fragment;

    public long remainingMillis;

    public final Match match;

    public CountdownTask2(QuizFragment2 fragment, long millisLeft, Match match) {
        super();
        this.fragment = fragment;
        this.match = match;
        remainingMillis = millisLeft;
    }

    @Override
    public final void run() {
        Match.MatchPhase state = match.getState();
        Match.MatchPhase matchPhase = Match.MatchPhase.IN_MATCH_BREAK;
        QuizFragment2 quizFragment2 = fragment;
        int secondsLeft = 0;
        if (state != matchPhase) {
            remainingMillis -= 1000 / 50;
            if (remainingMillis <= 200) {
                quizFragment2.handler.post(new TimeoutAction(12, this));
            } else {
                // Rounds up by one second: 9,980 ms gives 10, 9,000 gives 10, 8,999 gives 9.
                secondsLeft = 1 + (int) (remainingMillis / 1000);
            }
            if (lastSeconds != secondsLeft) {
                lastSeconds = secondsLeft;
                quizFragment2.handler.post(
                        new DeferredAction(11, this));
            }
        } else {
            // During a match break the countdown stops by cancelling the shared timer.
            Timer timer = quizFragment2.timer;
            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
