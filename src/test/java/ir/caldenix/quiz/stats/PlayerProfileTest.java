/*
 * Robolectric tests of a player's profile screen and of the player card dialog, both run against
 * StandIn with a signed-in user and a separate guest player. setUp signs in, creates the guest and
 * has it play three robot matches (a win, a draw and a loss), so each test sees exactly three
 * games for that guest. tearDown undoes it in reverse: Matches.restore, then StandIn.stop.
 * startProfile launches ProfileActivity through its own start helper and builds the captured
 * intent, so the activity gets the extras the app passes. The tests poll with Matches.until until
 * asynchronous loading has filled the views, then compare texts and the rings' width and height.
 */
package ir.caldenix.quiz.stats;

import static ir.caldenix.quiz.stats.Matches.Outcome.DRAW;
import static ir.caldenix.quiz.stats.Matches.Outcome.LOSS;
import static ir.caldenix.quiz.stats.Matches.Outcome.WIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.UserProfile;

import com.google.gson.JsonObject;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.quizup.ui.ProfileActivity;
import ir.caldenix.quiz.quizup.ui.ProgressDialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** A player's profile with its statistics tab, and the player card with its report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class PlayerProfileTest {
    /**
     * The signed-in account; the card test uses its account id as the reporter in the expected
     * report.
     */
    UserProfile me;
    /**
     * JSON of the guest created in setUp; the tests read its access_token, caldenix_id and
     * username.
     */
    JsonObject player;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Matches.fast is paired with Matches.restore in tearDown, so whatever it changes does not
        // carry into later tests.
        Matches.fast();
        me = Matches.signIn();
        player = Matches.guest();
        // The three outcomes here fix the expected counts in the tests: three quizzes, one of each
        // result.
        for (Matches.Outcome outcome : new Matches.Outcome[] {WIN, DRAW, LOSS}) {
            Matches.playRobot(player.get("access_token").getAsString(), outcome);
        }
    }

    @After
    public void tearDown() {
        Matches.restore();
        StandIn.stop();
    }

    static ProfileActivity startProfile(String caldenixId) {
        ProfileActivity.start(RuntimeEnvironment.getApplication(), caldenixId, RankingPeriod.OVERALL);
        // ProfileActivity.start sends an intent instead of returning an activity; Robolectric
        // records it, so it is taken back here and built with setup(), which runs create, start
        // and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void profileShowsThePlayersStatisticsOfTheMatchesPlayed() throws Exception {
        ProfileActivity activity = startProfile(player.get("caldenix_id").getAsString());
        // A one-element array lets the polling lambda store the fragment it finds, since a lambda
        // can only capture effectively final locals.
        UserProfileFragment[] profile = new UserProfileFragment[1];
        Matches.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once it is the OVERALL one, its view exists and
                // quiz_count has text, so the statistics have arrived; before that the view can be
                // absent or empty.
                if (f instanceof UserProfileFragment && ((UserProfileFragment) f).leaderboardType == RankingPeriod.OVERALL
                        && f.getView() != null && f.requireView().findViewById(R.id.quiz_count) != null
                        && ((TextView) f.requireView().findViewById(R.id.quiz_count)).length() > 0) {
                    profile[0] = (UserProfileFragment) f;
                }
            }
            return profile[0] != null;
        });
        View view = profile[0].requireView();
        assertEquals(player.get("username").getAsString(), profile[0].nameView.getText().toString());
        // The only player with points ranks first.
        assertEquals("1", profile[0].rankView.getText().toString());
        // Statistics tab: a win, a draw and a loss of one question each, one of them answered right.
        assertEquals("3", text(view, R.id.quiz_count));
        assertEquals("0%", text(view, R.id.round_percent));
        // Worked: one right answer of three is 33.3%, shown as 33%; two wrong is 66.7%, shown as
        // 67%, so the shown values are rounded rather than cut off.
        assertEquals("33%", text(view, R.id.right_percent));
        assertEquals("67%", text(view, R.id.wrong_percent));
        // The rings are as wide as their frame: a square frame holds them whole.
        View rings = view.findViewById(R.id.indicator_layout);
        assertEquals(rings.getWidth(), rings.getHeight());
    }

    @Test
    public void playerCardShowsTheOpponentAndItsReportReachesTheServer() throws Exception {
        // The signed-in user's own profile is opened here; it only hosts the card dialog.
        ProfileActivity activity = startProfile(me.getAccountId());
        // As a match opens the card of an opponent without a full profile (tag "B", arg caldenix_id).
        ProgressDialogFragment card = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("caldenix_id", player.get("caldenix_id").getAsString());
        card.setArguments(args);
        card.show(activity.getSupportFragmentManager(), "B");
        // show commits the dialog asynchronously, so the test polls until getProgressState is
        // non-null before reading any text.
        Matches.until(() -> card.getProgressState() != null);

        assertEquals(player.get("username").getAsString(), card.nameText.getText().toString());
        assertEquals("3", card.gamesText.getText().toString());
        assertEquals("33%", card.accuracyText.getText().toString());
        // This menu item must be visible for the tap below to act on it.
        assertTrue(card.toolbar.getMenu().findItem(2131296364).isVisible());
        View rings = card.getDialog().findViewById(R.id.indicator_container);
        assertEquals(rings.getWidth(), rings.getHeight());

        card.toolbar.getMenu().performIdentifierAction(2131296364, 0);
        // The expected text is the string form of a list: the report kind, the reporter's account
        // id and the reported player's caldenix_id, matched exactly by contains.
        String expected = "[user, " + me.getAccountId() + ", " + player.get("caldenix_id").getAsString() + "]";
        // Both conditions are awaited: the report must be recorded by StandInServer and a toast
        // must have appeared.
        Matches.until(() -> StandInServer.reports().contains(expected) && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(2131886558), ShadowToast.getTextOfLatestToast());
        assertNull(card.getDialog()); // dismissed
    }

    /**
     * Casts without checking: a missing id gives a NullPointerException and a view that is not a
     * TextView a ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
