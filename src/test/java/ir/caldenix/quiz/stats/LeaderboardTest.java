/*
 * Plays real matches against the server's robot through Matches, then opens the leaderboard as a
 * user would: ProfileActivity for the signed-in player, a tap on its rank, then the OVERALL
 * LeaderboardFragment inside QuizTabFragment. setUp shortens match timings with Matches.fast, and
 * tearDown puts them back before stopping the server. One test covers a five-player board with
 * podium, list, own-row highlight and taps that open profiles. Another covers a two-player board
 * with no list, and the last a load that fails while the server is stopped and then succeeds on
 * retry with an empty board.
 */
package ir.caldenix.quiz.stats;

import static ir.caldenix.quiz.stats.Matches.Outcome.DRAW;
import static ir.caldenix.quiz.stats.Matches.Outcome.LOSS;
import static ir.caldenix.quiz.stats.Matches.Outcome.WIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserProfile;
import app.text.NumberFormats;
import app.ui3.QuizTabFragment;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonObject;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.quizup.ui.LeaderboardFragment;
import ir.caldenix.quiz.quizup.ui.ProfileActivity;
import ir.caldenix.quiz.quizup.ui.RankingPeriod;
import ir.caldenix.quiz.quizup.ui.UserProfileFragment;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import util.DimensionUtils;

/** The leaderboard, opened from the rank on a player's profile, as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class LeaderboardTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Must run before any playRobot call, so each match has one question and short delays.
        Matches.fast();
    }

    @After
    public void tearDown() {
        // Restored before stopping, because the GameServer fields are static and outlive the test;
        // this also resets robotAccuracy, which playRobot changes.
        Matches.restore();
        StandIn.stop();
    }

    /** Starts the profile screen of the signed-in player the way ProfileActivity.start does, then taps its rank. */
    static LeaderboardFragment openLeaderboard(UserProfile me) throws Exception {
        // Under Robolectric the start is recorded rather than launched, so the intent is taken
        // back with getNextStartedActivity and used to build the activity.
        ProfileActivity.start(RuntimeEnvironment.getApplication(), me.getAccountId(), RankingPeriod.OVERALL);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // One-element arrays let the polling lambdas hand a found fragment back out, since
        // captured locals must be effectively final.
        UserProfileFragment[] profile = new UserProfileFragment[1];
        Matches.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Filters on leaderboardType so that only the OVERALL profile's rank gets tapped.
                if (f instanceof UserProfileFragment && ((UserProfileFragment) f).leaderboardType == RankingPeriod.OVERALL) {
                    profile[0] = (UserProfileFragment) f;
                }
            }
            // Waits until rankView is set, so the click below never hits null.
            return profile[0] != null && profile[0].rankView != null;
        });
        profile[0].rankView.performClick();
        LeaderboardFragment[] board = new LeaderboardFragment[1];
        Matches.until(() -> {
            Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("QuizTabFragment");
            // The tab fragment is looked up by tag and must be added before its child fragment
            // manager is searched for the board.
            if (!(tabs instanceof QuizTabFragment) || !tabs.isAdded()) return false;
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (f instanceof LeaderboardFragment && ((LeaderboardFragment) f).getLeaderboard() == RankingPeriod.OVERALL) {
                    board[0] = (LeaderboardFragment) f;
                }
            }
            // Also waits for the board's view, because the tests read its widgets right away.
            return board[0] != null && board[0].getView() != null;
        });
        return board[0];
    }

    @Test
    public void listsPlayersByScoreWithOwnRankAndATapOpensThatPlayersProfile() throws Exception {
        UserProfile me = Matches.signIn();
        JsonObject a = Matches.guest(), b = Matches.guest(), c = Matches.guest(), d = Matches.guest();
        // The assertions below expect 60 points for a's two wins and 10 for a draw, so a=60,
        // b=30+10=40 and c=30; with the player's own draw at 10, the order is a, b, c, the player,
        // then d.
        for (Object[] m : new Object[][] {{a, WIN}, {a, WIN}, {b, WIN}, {b, DRAW}, {c, WIN}, {d, LOSS}}) {
            Matches.playRobot(((JsonObject) m[0]).get("access_token").getAsString(), (Matches.Outcome) m[1]);
        }
        // The signed-in player plays too, so it appears on the board with a rank of its own.
        Matches.playRobot(me.getAccessToken(), DRAW);

        LeaderboardFragment board = openLeaderboard(me);
        // Waiting until position 1 is bound ensures both list rows, the player's own and d's,
        // exist before they are read.
        Matches.until(() -> board.data != null && board.recyclerView.findViewHolderForAdapterPosition(1) != null);

        // More than four players: the first three stand on the podium in the order of their points.
        assertEquals(name(a), board.firstName.getText().toString());
        // The expected text is built with the app's NumberFormats formatter, so it matches however
        // the score is formatted.
        assertEquals(NumberFormats.formatter.format(60.0), board.firstScore.getText().toString());
        assertEquals(name(b), board.secondName.getText().toString());
        assertEquals(name(c), board.thirdName.getText().toString());
        // Then the list: the signed-in player's own rank (4th, 10 points) highlighted, then the last one.
        View mine = board.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the absolute place 4, not the row index 0, because the first three places
        // sit on the podium.
        assertEquals("4", ((TextView) mine.findViewById(R.id.rank_text)).getText().toString());
        assertEquals(me.getUsername(), ((TextView) mine.findViewById(R.id.name_text)).getText().toString());
        int primary = DimensionUtils.getThemeColor(mine.getContext(), R.attr.colorPrimary);
        // The player's own card uses the theme's colorPrimary, and the other row must not.
        assertEquals(primary, ((MaterialCardView) mine).getCardBackgroundColor().getDefaultColor());
        View last = board.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(name(d), ((TextView) last.findViewById(R.id.name_text)).getText().toString());
        assertNotEquals(primary, ((MaterialCardView) last).getCardBackgroundColor().getDefaultColor());

        // A tap on a row, and on the third podium place, opens that player's profile.
        last.performClick();
        assertProfileOpened(d);
        board.thirdAvatar.performClick();
        assertProfileOpened(c);
    }

    @Test
    public void twoPlayersStandOnThePodiumWithNoListBelow() throws Exception {
        UserProfile me = Matches.signIn();
        JsonObject a = Matches.guest();
        Matches.playRobot(a.get("access_token").getAsString(), WIN);
        Matches.playRobot(me.getAccessToken(), DRAW);

        LeaderboardFragment board = openLeaderboard(me);
        // Only the load has to finish here, since with two players there is no list row to wait
        // for.
        Matches.until(() -> board.data != null);
        // The empty view stays hidden because two players still fill the podium; the third place
        // is hidden and the list has zero rows.
        assertEquals(View.GONE, board.emptyView.getVisibility());
        assertEquals(name(a), board.firstName.getText().toString());
        assertEquals(me.getUsername(), board.secondName.getText().toString());
        assertEquals(View.GONE, board.thirdAvatar.getVisibility());
        assertEquals(0, board.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void withTheServerStoppedTheEmptyViewOffersARetryThatLoadsAgain() throws Exception {
        UserProfile me = Matches.signIn();
        // Stopped after signIn, so the account exists but the board's load fails.
        StandInServer.stop();
        LeaderboardFragment board = openLeaderboard(me);
        View retry = board.requireView().findViewById(R.id.ev_action);
        // ev_action is the empty view's action button, which becomes visible once the failed load
        // is shown.
        Matches.until(() -> retry.getVisibility() == View.VISIBLE);

        // Restarts only the server, on the same ports Matches uses for HTTP and socket.io, and no
        // match has been played in this test.
        StandInServer.start(8080, 8081);
        retry.performClick();
        // No players: the board says its list is empty.
        TextView message = board.requireView().findViewById(R.id.ev_message);
        // data becomes non-null once the retried load completes; then the list must be hidden and
        // the message must read empty_list.
        Matches.until(() -> board.data != null);
        assertEquals(View.GONE, board.recyclerView.getVisibility());
        assertEquals(board.getString(R.string.empty_list), message.getText().toString());
    }

    /**
     * Players created by Matches.guest are shown on the board by their username field.
     */
    static String name(JsonObject player) {
        return player.get("username").getAsString();
    }

    static void assertProfileOpened(JsonObject player) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The intent must carry that player's caldenix_id and the OVERALL period under
        // "leaderboard".
        assertEquals(player.get("caldenix_id").getAsString(), next.getStringExtra("caldenix_id"));
        assertEquals(RankingPeriod.OVERALL, next.getSerializableExtra("leaderboard"));
    }
}
