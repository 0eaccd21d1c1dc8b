/*
 * Drives the rematch button on the result screen after a short match against the robot, started
 * with RobotMatch.play(), and checks three answers to it: the robot accepts and a new match
 * starts, nobody answers and the request times out, or the robot rejects. A fourth case has the
 * robot ask and the player reject on the sheet. GameServer's static settings are changed only
 * after play(), so the match itself keeps the short timings home() set. tearDown stops the
 * activity and the servers, so each test's home() starts from a new activity.
 */
package ir.caldenix.quiz.match2;

import static ir.caldenix.quiz.match2.RobotMatch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.ui.QuizFragment2;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment;
import ir.caldenix.quiz.quizup.ui.ResultBottomSheet;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import stubs.server.GameServer;

/** A rematch asked on the result screen of a match with the robot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class RematchTest {

    @After
    public void tearDown() {
        // Destroys the activity controller that play() kept and stops StandIn, even when a test
        // failed.
        RobotMatch.stop();
    }

    static QuizUpHomeFragment resultScreen(QuizUpActivity activity) throws InterruptedException {
        // Thirty seconds covers the two-question match play() began: two answer windows of up to
        // 3000 ms plus the prepare and break times, all set in home().
        waitFor("the result screen", () -> activity.currentFragment() instanceof QuizUpHomeFragment, 30000);
        return (QuizUpHomeFragment) activity.currentFragment();
    }

    @Test
    public void aRematchTheRobotAcceptsStartsANewMatch() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        // The current match's user id tells matches apart; the new match counts only when its id
        // differs from this one.
        String first = activity.quizViewModel.match.getValue().getUserId();
        resultScreen(activity).binding.actionButton.performClick();

        waitFor("the new match", () -> activity.currentFragment() instanceof QuizFragment2
                && !first.equals(activity.quizViewModel.match.getValue().getUserId()), 20000);
    }

    @Test
    public void anUnansweredRematchTimesOutBackToTheResultWithItsMessage() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        QuizUpHomeFragment result = resultScreen(activity);
        // Changed only now, after the match, so the finished match ran with the 200 ms robot
        // answers home() set; the test expects the request to stay unanswered until the 1500 ms
        // timeout.
        GameServer.robotAnswerMin = 60000;
        GameServer.rematchTimeout = 1500;
        result.binding.actionButton.performClick();

        // The asker waits on the sheet, without the answer buttons, while the countdown runs.
        waitFor("the waiting sheet", () -> {
            ResultBottomSheet sheet = (ResultBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("X");
            return sheet != null && sheet.timer != null && sheet.tagsLayout.getVisibility() == View.GONE;
        }, 5000);
        // The sheet's home button must not be shown while the request is pending.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("X").requireView().findViewById(R.id.button_home).isShown());
        String message = activity.getString(R.string.user_did_not_answer_rematch);
        // ShadowToast may hold no toast yet. String.valueOf turns that null into the text "null",
        // which never equals the message, so the loop keeps polling instead of throwing.
        waitFor("the time-out message", () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        waitFor("the sheet to go", () -> activity.getSupportFragmentManager().findFragmentByTag("X") == null, 5000);
        assertTrue(activity.currentFragment() instanceof QuizUpHomeFragment);
    }

    @Test
    public void aRematchTheRobotRejectsReturnsToTheResultWithItsMessage() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        QuizUpHomeFragment result = resultScreen(activity);
        // Set after the result screen shows, so only the rematch request is affected.
        GameServer.robotRejectsRematch = true;
        result.binding.actionButton.performClick();

        String message = activity.getString(R.string.rematch_not_available);
        waitFor("the rejection message", () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        waitFor("the sheet to go", () -> activity.getSupportFragmentManager().findFragmentByTag("X") == null, 5000);
        assertTrue(activity.currentFragment() instanceof QuizUpHomeFragment);
    }

    @Test
    public void theRobotsRematchRejectedOnTheSheetEndsTheRequest() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        // Set before the result screen appears, because the robot's request is expected while it
        // shows.
        GameServer.robotAsksRematch = true;
        QuizUpHomeFragment result = resultScreen(activity);
        String first = activity.quizViewModel.match.getValue().getUserId();

        // Asked, the player gets the sheet with the answer buttons and rejects.
        waitFor("the asking sheet", () -> {
            ResultBottomSheet sheet = (ResultBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("X");
            // isResumed is checked so the click on the answer button lands on a sheet whose view
            // is live.
            return sheet != null && sheet.isResumed() && sheet.tagsLayout.getVisibility() == View.VISIBLE;
        }, 10000);
        ResultBottomSheet sheet = (ResultBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("X");
        sheet.requireView().findViewById(R.id.button_start).performClick();

        waitFor("the sheet to go", () -> activity.getSupportFragmentManager().findFragmentByTag("X") == null, 5000);
        assertTrue(activity.currentFragment() instanceof QuizUpHomeFragment);
        // The same user id as before the rejection means no new match was started.
        assertEquals(first, activity.quizViewModel.match.getValue().getUserId());
    }
}
