/*
 * Drives the opponent search that MatchRig.startSearch opens, with a fresh guest per test from
 * MatchRig.setUp. One test checks the online count and the searching text on MatchFragment,
 * accepts the robot offer and checks the two-player match and the socket state. The other checks
 * that the Cancel button is laid out below the timer, taps it, and waits for the menu and for the
 * server's online count to drop to zero.
 */
package ir.caldenix.quiz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.text.NumberFormats;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.quizup.ui.MatchFragment;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpFragment;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quiz.model.Match;
import stubs.server.GameServer;

/** Finding an opponent over the socket (online count, robot offer, cancel). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class MatchSearchTest {

    @Before
    public void setUp() throws Exception {
        MatchRig.setUp();
    }

    @After
    public void tearDown() {
        MatchRig.tearDown();
    }

    @Test
    public void startSearchesShowsTheOnlineCountAndTakesTheRobotOffer() {
        QuizUpActivity activity = MatchRig.startSearch();
        MatchRig.waitFor("the search screen", 5000, () -> activity.currentFragment() instanceof MatchFragment);
        MatchFragment search = (MatchFragment) activity.currentFragment();

        MatchRig.waitFor("the online count", 5000, () -> search.binding.roundTitle.getText().length() > 0);
        // Digits follow the app language (Persian digits under "fa").
        assertEquals("1 online", NumberFormats.toEnglishDigits(search.binding.roundTitle.getText().toString()));
        assertEquals("Searching for an opponent…", search.binding.statusText.getText().toString());

        // No one else is waiting: the robot is offered, and taking it starts a match against it.
        MatchRig.waitFor("the robot offer", 5000, () -> search.dialog != null && search.dialog.isShowing());
        search.dialog.buttonLayout.getChildAt(0).performClick();
        // The view model's match stays null until the server starts the match.
        MatchRig.waitFor("the match", 5000, () -> activity.quizViewModel.match.getValue() != null);
        Match match = activity.quizViewModel.match.getValue();
        // Two users: the signed-in guest and the robot.
        assertEquals(2, match.getUsers().length);
        assertEquals("robot", match.getOpponent().getUsername());
        assertEquals(Socket.SocketState.CONNECTED, activity.quizViewModel.connectionState.getValue());
    }

    @Test
    public void cancelDuringTheSearchReturnsToTheMenu() {
        QuizUpActivity activity = MatchRig.startSearch();
        MatchRig.waitFor("the search screen", 5000, () -> activity.currentFragment() instanceof MatchFragment);
        MatchFragment search = (MatchFragment) activity.currentFragment();
        MatchRig.waitFor("the online count", 5000, () -> search.binding.roundTitle.getText().length() > 0);
        // The spinner stands above the Cancel button, not under it.
        assertTrue(search.binding.button.getTop() >= search.requireView().findViewById(R.id.timer_layout).getBottom());

        search.binding.button.performClick();

        MatchRig.waitFor("the menu", 5000, () -> activity.currentFragment() instanceof QuizUpFragment);
        // The server's count reaches 0 only once this player's socket has closed, and the test
        // waits up to 5 s for it.
        MatchRig.waitFor("the connection to close", 5000, () -> GameServer.onlineCount() == 0);
    }
}
