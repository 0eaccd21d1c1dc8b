/*
 * Checks how a match or search reacts to connection events caused through the server helpers:
 * dropped sockets, expired access tokens, a kick, and maintenance. Tests start through
 * RobotMatch.play (a running match) or RobotMatch.home followed by search, and RobotMatch.stop
 * runs after each one. The disconnected bar counts as shown while its text is anywhere in the
 * window's view tree. Each drop must bring the bar and then a reconnect that keeps the same match,
 * and a kick or a token refresh must leave no bar behind.
 */
package ir.caldenix.quiz.match2;

import static ir.caldenix.quiz.match2.RobotMatch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.auth.UserAccountManager;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.Socket;
import ir.caldenix.quiz.quizup.Home;
import ir.caldenix.quiz.quizup.ui.MatchFragment;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpFragment;
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;
import stubs.server.StandInServer;

/** Lost connection, reconnect and server errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class ConnectionTest {

    @After
    public void tearDown() {
        RobotMatch.stop();
    }

    /**
     * The server helpers below pick the player by this username.
     */
    static String username() {
        return UserAccountManager.holder.getInstance().getProfile().getUsername();
    }

    /** The disconnected bar, as the player sees it on the screen. */
    static boolean barShown(QuizUpActivity activity) {
        // Home.withText gives null when no view in the decor tree has this exact text.
        return Home.withText(activity.getWindow().getDecorView(), "You are disconnected !") != null;
    }

    /** A second later (on the main looper's clock), no disconnected bar is on the screen. */
    static void assertNoBarASecondLater(QuizUpActivity activity) {
        // Moves the main looper's clock forward one second and runs the tasks due by then, so a
        // bar posted with a delay is caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(barShown(activity));
    }

    @Test
    public void eachDroppedConnectionShowsTheBarUntilTheMatchResumesAfterReconnecting() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        // The match's user id, taken before the drops, shows later that the same match resumed.
        String uid = activity.quizViewModel.match.getValue().getUserId();

        // Two drops in a row check that reconnecting works more than once.
        for (int drop = 0; drop < 2; drop++) {
            GameServer.dropConnection(username());
            waitFor("the bar", () -> barShown(activity), 5000);
            // Reconnected: state answers 606 with the same match, which plays on to its end.
            waitFor("the reconnection", () -> activity.quizViewModel.connectionState.getValue() == Socket.SocketState.CONNECTED
                    && !barShown(activity), 10000);
            assertEquals(uid, activity.quizViewModel.match.getValue().getUserId());
        }
        waitFor("the match end", () -> activity.currentFragment() instanceof QuizUpHomeFragment, 30000);
        assertEquals(uid, activity.quizViewModel.match.getValue().getUserId());
    }

    @Test
    public void aDropWithAnExpiredTokenReconnectsWithANewTokenAndLeavesNoBar() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        // The token held before expiry. Any refresh must replace it.
        String token = UserAccountManager.holder.getInstance().getAuthToken();
        StandInServer.expireAccessToken(username());
        GameServer.dropConnection(username());
        waitFor("the bar", () -> barShown(activity), 5000);
        // The refresh and the new connection come while the main thread is busy, so their states
        // (CONNECTING, CONNECTED, CONNECTING, CONNECTED) reach the screen together.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s with Thread.sleep alone, so the main looper stays idle while the
        // refresh and the new connection happen.
        while (token.equals(UserAccountManager.holder.getInstance().getAuthToken()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotEquals(token, UserAccountManager.holder.getInstance().getAuthToken());
        // Another second without running the looper, so the connection states queue up and reach
        // the screen together.
        Thread.sleep(1000);
        waitFor("the reconnection", () -> activity.quizViewModel.connectionState.getValue() == Socket.SocketState.CONNECTED, 5000);
        assertNoBarASecondLater(activity);
        waitFor("the match end", () -> activity.currentFragment() instanceof QuizUpHomeFragment, 30000);
        assertNoBarASecondLater(activity);
    }

    @Test
    public void aKickEndsTheMatchOnTheMenuWithoutTheBar() throws Exception {
        QuizUpActivity activity = RobotMatch.play();
        GameServer.kick(username());
        waitFor("the menu", () -> activity.currentFragment() instanceof QuizUpFragment, 5000);
        assertNoBarASecondLater(activity);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheSearchGoesOn() throws Exception {
        // The token expires before the search, so the first state request after connecting gets
        // 401.
        QuizUpActivity activity = RobotMatch.home();
        String token = UserAccountManager.holder.getInstance().getAuthToken();
        StandInServer.expireAccessToken(username());
        MatchFragment search = RobotMatch.search(activity);
        // The state request gets 401: the token is refreshed and the socket reconnects with it.
        waitFor("the robot offer", () -> search.dialog != null && search.dialog.isShowing(), 10000);
        assertNotEquals(token, UserAccountManager.holder.getInstance().getAuthToken());
    }

    @Test
    public void maintenanceEndsTheSearchWithItsMessage() throws Exception {
        QuizUpActivity activity = RobotMatch.home();
        // Pushes the robot offer 60 s away, so the search is still running when maintenance
        // arrives.
        GameServer.robotOfferDelay = 60000;
        RobotMatch.search(activity);
        // A non-null round shows the search has reached the server.
        waitFor("the search", () -> activity.quizViewModel.round.getValue() != null, 10000);

        GameServer.maintenance();
        String message = activity.getString(R.string.maintenance_mode);
        // String.valueOf turns a missing toast into "null" instead of a null, so equals stays
        // false until the message appears.
        waitFor("the message", () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        waitFor("the menu", () -> activity.currentFragment() instanceof QuizUpFragment, 5000);
        // After maintenance the socket ends up CLOSED rather than reconnecting.
        assertEquals(Socket.SocketState.CLOSED, activity.quizViewModel.connectionState.getValue());
    }
}
