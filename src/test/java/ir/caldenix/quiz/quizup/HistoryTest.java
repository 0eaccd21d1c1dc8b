/*
 * Plays robot matches for the signed-in user through Matches, opens the quiz home in a new
 * QuizUpActivity and replaces it with QuizListFragment. It then checks the history list, paging,
 * the match review, question reports and the AI tip screen. Matches.fast in setUp is undone by
 * Matches.restore in tearDown before StandIn stops. openHistory and openReview reach each screen
 * step by step with Home.idleUntil. The review's match is read back from the fragment's
 * "match_data" argument, so expected texts come from the match that was really played.
 */
package ir.caldenix.quiz.quizup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.UserAccountManager;
import app.text.NumberFormats;
import app.ui3.QuizReviewFragment;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.quizup.ui.MatchReviewFragment;
import ir.caldenix.quiz.quizup.ui.OptionPickerSheet;
import ir.caldenix.quiz.quizup.ui.QuizListFragment;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpFragment;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;
import ir.caldenix.quiz.stats.Matches;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import quiz.model.Match;
import quiz.model.Question;
import stubs.server.StandInServer;

/** Match history and review, question reports and the AI tip, on matches played on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class HistoryTest {
    /**
     * Set by openHistory; the tests read the current fragment and strings from it.
     */
    private QuizUpActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Matches.fast();
        Home.signIn("Sara");
    }

    @After
    public void tearDown() {
        Matches.restore();
        StandIn.stop();
    }

    private void play(Matches.Outcome... outcomes) throws Exception {
        for (Matches.Outcome outcome : outcomes) {
            // Each match is played at the server with the signed-in user's token before any screen
            // opens, so the list finds them on its first request.
            Matches.playRobot(UserAccountManager.holder.getInstance().getAuthToken(), outcome);
        }
    }

    /** The quiz home, then the match list shown in it. */
    private View openHistory() {
        activity = Robolectric.buildActivity(QuizUpActivity.class).setup().get();
        Home.idleUntil("the menu", 15000, () -> activity.currentFragment() instanceof QuizUpFragment);
        activity.replaceWithTransition(new QuizListFragment(), null, true);
        Home.idleUntil("the list", 5000, () -> activity.currentFragment() instanceof QuizListFragment);
        return activity.currentFragment().requireView();
    }

    /** Taps the list row that shows the given outcome and waits for its review. */
    private MatchReviewFragment openReview(View list, String outcome) {
        // The outcome label, for example "Win", sits deep inside its row, so the loop below climbs
        // from it to the view whose parent is the RecyclerView, which is the row that takes the
        // click.
        Home.idleUntil("a " + outcome + " row", 10000, () -> Home.withText(list, outcome) != null);
        View row = Home.withText(list, outcome);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Home.idleUntil("the review", 10000, () -> activity.currentFragment() instanceof MatchReviewFragment);
        return (MatchReviewFragment) activity.currentFragment();
    }

    private static Match matchOf(Fragment fragment) {
        // The review gets the played match as a Serializable argument; reading it back gives the
        // questions and choices the screen should show.
        return (Match) fragment.requireArguments().getSerializable("match_data");
    }

    @Test
    public void historyListsEachMatchWithOutcomeAndPointsAndARowOpensItsReview() throws Exception {
        // One match of each outcome; the list should show Win, Defeat and Draw rows.
        play(Matches.Outcome.WIN, Matches.Outcome.LOSS, Matches.Outcome.DRAW);
        View list = openHistory();
        Home.idleUntil("three rows", 10000, () -> Home.withText(list, "Draw") != null && Home.withText(list, "Defeat") != null
                && Home.withText(list, "Win") != null);
        // The win is worth 30 points, shown as "+30".
        assertNotNull("the win's points", Home.withText(list, "+30"));
        // Header: the points won (30 + 0 + 10) from the player's own statistics.
        TextView score = list.findViewById(R.id.item_score);
        // The expected value goes through the same reshapeDigits call as the header text.
        assertEquals(NumberFormats.reshapeDigits("40"), score.getText().toString());

        MatchReviewFragment review = openReview(list, "Win");
        Match match = matchOf(review);
        Question first = match.getQuestion(0);
        Home.idleUntil("the first question's choices", 5000, () -> Home.withText(review.requireView(), first.getCorrectChoice()) != null);
        assertNotNull(Home.withText(review.requireView(), first.getText()));
        // A mark beside the player's (right) choice and beside the robot's (wrong) one.
        View right = Home.find(review.viewPager, v -> v instanceof QuizButton && Home.withText(v, first.getCorrectChoice()) != null);
        assertTrue(marked(right));
        int marked = 0;
        ViewGroup choices = (ViewGroup) right.getParent();
        for (int i = 0; i < choices.getChildCount(); i++) {
            marked += marked(choices.getChildAt(i)) ? 1 : 0;
        }
        // Exactly two choices carry a mark: the player's right one and the robot's wrong one.
        assertEquals(2, marked);
    }

    @Test
    public void leavingTheHistoryBeforeItsEmptyFirstPageArrivesLeavesTheMenuStanding() {
        openHistory();
        // Leaves at once, before the empty first page comes back.
        activity.onBackPressed();
        long later = System.currentTimeMillis() + 1500;
        // Idles for 1.5 s of real time, within the 3 s limit, so the answer can land after the
        // list is gone; the menu must still be current afterwards.
        Home.idleUntil("the first page's answer", 3000, () -> System.currentTimeMillis() > later);
        assertTrue(activity.currentFragment() instanceof QuizUpFragment);
    }

    @Test
    public void historyLoadsTheNextPageOnScroll() throws Exception {
        // 21 draws, one more than the 20 the first page is expected to hold, so exactly one row is
        // left for the second page.
        Matches.Outcome[] draws = new Matches.Outcome[21];
        Arrays.fill(draws, Matches.Outcome.DRAW);
        play(draws);
        openHistory();
        QuizListFragment list = (QuizListFragment) activity.currentFragment();
        Home.idleUntil("the first page", 10000, () -> list.dataSection.size() >= 20);

        // Scrolling to position 19, the last row of the first page, should make the list ask for
        // the next page.
        list.recyclerView.scrollToPosition(19);
        Home.idleUntil("the second page", 10000, () -> list.dataSection.size() == 21);
    }

    /**
     * A choice counts as marked when any of its direct children is an ImageView.
     */
    private static boolean marked(View button) {
        ViewGroup group = (ViewGroup) button;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportOfAQuestionReachesTheServerWithTheChosenReason() throws Exception {
        play(Matches.Outcome.WIN);
        MatchReviewFragment review = openReview(openHistory(), "Win");
        Match match = matchOf(review);

        // The review's submit button opens the report sheet, tagged K in the review's child
        // fragment manager.
        review.requireView().findViewById(R.id.submit_button).performClick();
        Home.idleUntil("the report sheet", 10000, () -> review.getChildFragmentManager().findFragmentByTag("K") != null);
        OptionPickerSheet sheet = (OptionPickerSheet) review.getChildFragmentManager().findFragmentByTag("K");
        Home.idleUntil("the reasons", 5000, () -> sheet.getView() != null && Home.withText(sheet.requireView(), "The question is unclear") != null);
        View send = sheet.requireView().findViewById(R.id.submit_button);
        assertFalse("SEND waits for a reason", send.isEnabled());
        ((RadioButton) Home.withText(sheet.requireView(), "The question is unclear")).setChecked(true);
        // Checking a reason enables the send button.
        assertTrue(send.isEnabled());
        send.performClick();

        Home.idleUntil("the report on the server", 10000, () -> !StandInServer.reports().isEmpty());
        List<String> reports = StandInServer.reports();
        assertEquals(1, reports.size());
        // The server logs the report as a list: "question", an id of C followed by digits, the
        // match's user id, the first question's id, and 2 for the reason picked here.
        assertTrue(reports.get(0), reports.get(0).matches("\\[question, C\\d+, " + match.getUserId() + ", " + match.getQuestion(0).getId() + ", 2]"));
        Home.idleUntil("the thank-you toast", 5000, () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(2131886558), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aiTipScreenShowsTheServersTipForTheQuestion() throws Exception {
        play(Matches.Outcome.WIN);
        MatchReviewFragment review = openReview(openHistory(), "Win");
        Question first = matchOf(review).getQuestion(0);

        // The card shows only with the quiz_localized flag; its listener is the app's own.
        review.requireView().findViewById(R.id.ai_tip_card).performClick();
        Home.idleUntil("the tip screen", 5000, () -> activity.currentFragment() instanceof QuizReviewFragment);
        View tips = activity.currentFragment().requireView();
        // The tip must start with "Tip: the question asks" and the first question's text in
        // quotes, which shows it came for the right question.
        Home.idleUntil("the tip", 10000, () -> Home.find(tips, v -> v instanceof TextView
                && ((TextView) v).getText().toString().startsWith("Tip: the question asks \"" + first.getText() + "\"")) != null);
    }
}
