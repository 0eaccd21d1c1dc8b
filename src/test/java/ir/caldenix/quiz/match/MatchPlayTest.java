/*
 * Plays a whole match against the robot through the screens and checks every stage of it. setUp
 * runs MatchRig.setUp, which sets two questions per match, a robot accuracy of 0.0, short timings
 * and a signed-in guest. It then reads the server's question file into a text-to-answer map. The
 * test switches on the ad flag, starts the search and accepts the robot offer. For each round it
 * waits for the current question, taps the right choice, waits for the reveal and checks the marks
 * and the scores on the card. At the end it checks the result screen and that a tap on the ad
 * opens WebActivity.
 */
package ir.caldenix.quiz.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.features.FeatureFlags;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.quizup.Home;
import ir.caldenix.quiz.quizup.ui.MatchFragment;
import ir.caldenix.quiz.quizup.ui.QuizFragment;
import ir.caldenix.quiz.quizup.ui.QuizFragment2;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment;
import ir.caldenix.quiz.quizup.ui.view.QuizButton;
import ir.caldenix.quiz.ui.WebActivity;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import quiz.model.Match;
import quiz.model.Question;
import stubs.server.StandInServer;

/** A match against the robot: questions with their countdown, answers, marks, scores, the result screen and its ad. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class MatchPlayTest {
    /**
     * Filled in setUp from the question file. If two questions share a text, the later answer
     * replaces the earlier one.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        MatchRig.setUp();
        // The path is relative to the working directory. Each element needs string fields "text"
        // and "answer", or getAsString throws and setUp fails.
        for (JsonElement q : JsonParser.parseString(Files.readString(Paths.get("stubs/server/questions.json"))).getAsJsonArray()) {
            answers.put(q.getAsJsonObject().get("text").getAsString(), q.getAsJsonObject().get("answer").getAsString());
        }
    }

    @After
    public void tearDown() {
        MatchRig.tearDown();
    }

    @Test
    public void rightAnswersAgainstAWrongRobotWinTheMatch() throws Exception {
        // The server's ad: its image is a file the server holds, its tap opens the page in the app.
        StandInServer.setFlag("quiz_ads", true, "{'ad': {'type': 'INTERNAL_BROWSER', 'url': 'http://127.0.0.1:8080/page', 'image': 'emoji_1_thumb.png'}}");
        FeatureFlags.instance.sync();
        // Blocks until the flags' executor has run an empty task queued behind the sync.
        FeatureFlags.instance.executor.submit(() -> { }).get();
        QuizUpActivity activity = MatchRig.startSearch();
        MatchRig.waitFor("the search screen", 5000, () -> activity.currentFragment() instanceof MatchFragment);
        MatchFragment search = (MatchFragment) activity.currentFragment();
        MatchRig.waitFor("the robot offer", 5000, () -> search.dialog != null && search.dialog.isShowing());
        // The first child of the dialog's button row is the choice that accepts the robot.
        search.dialog.buttonLayout.getChildAt(0).performClick();

        // Running total across rounds. The card shows the cumulative score, so each round compares
        // against this sum.
        int myPoints = 0;
        // Two rounds, matching questionsPerMatch = 2 in MatchRig.
        for (int round = 0; round < 2; round++) {
            QuizFragment quiz = waitForQuestion(activity, round);
            // The score card belongs to the QuizFragment2 on top, while the question and its
            // choices are in a child QuizFragment.
            ViewGroup card = ((QuizFragment2) activity.currentFragment()).binding.card;
            assertTrue("countdown runs", quiz.progressBar.getMax() > 0);
            // The shown Question is kept as the container's tag, and its text is the key into the
            // answers map. A text missing from the map gives null, and button then fails with "no
            // choice null".
            String right = answers.get(((Question) quiz.container.getTag()).getText());
            QuizButton choice = button(quiz, right);
            choice.performClick();
            // The answer is acknowledged and, with the robot's, revealed: the right choice turns green.
            Match match = activity.quizViewModel.match.getValue();
            // A copy of the loop variable, because the lambda can only capture an effectively
            // final local.
            int index = round;
            // Both parts are required: matching the index stops a break left over from the
            // previous round from ending the wait early.
            MatchRig.waitFor("the reveal", 8000, () -> activity.quizViewModel.match.getValue().getState() == Match.MatchPhase.IN_MATCH_BREAK
                    && activity.quizViewModel.match.getValue().getCurrentQuestionIndex() == index);
            assertTrue(match.getCurrentAnswer().isCorrect(match.computeMyIndex()));
            // MatchRig sets robotAccuracy to 0.0, so the robot's answer is always wrong.
            assertTrue(!match.getCurrentAnswer().isCorrect(match.computeOpponentIndex()));
            // For example, with round scores s1 and s2, the card must show s1 after the first
            // round and s1 + s2 after the second.
            myPoints += match.getCurrentAnswer().getScore(match.computeMyIndex());
            // The card shows each score, in its right / wrong colour, beside its own player's name.
            String mine = String.valueOf(myPoints);
            // column finds the column that holds the player's name, and withText then searches
            // only that column for the score.
            MatchRig.waitFor("my score beside my name", 3000, () -> Home.withText(column(card, "You"), mine) != null);
            assertEquals(activity.getColor(R.color.highlight_correct), ((TextView) Home.withText(column(card, "You"), mine)).getCurrentTextColor());
            assertNotNull(Home.withText(column(card, "Quiz Robot"), "0"));
        }

        MatchRig.waitFor("the result screen", 10000, () -> activity.currentFragment() instanceof QuizUpHomeFragment
                && ((QuizUpHomeFragment) activity.currentFragment()).binding.titleView.getText().length() > 0);
        QuizUpHomeFragment result = (QuizUpHomeFragment) activity.currentFragment();
        // Per these assertions, levelBadge holds my total, coinBadge the robot's 0, and scoreView
        // the robot's name.
        assertEquals("You won!", result.binding.titleView.getText().toString());
        assertEquals(String.valueOf(myPoints), result.binding.levelBadge.getText().toString());
        assertEquals("0", result.binding.coinBadge.getText().toString());
        assertEquals("Quiz Robot", result.binding.scoreView.getText().toString());
        // The badge text is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(result.binding.gemBadge.getText().toString(), result.binding.gemBadge.getText().toString().endsWith("+ 30"));

        // The ad image is the server-held file named in the flag, and it loads later, so the test
        // waits for a drawable.
        MatchRig.waitFor("the ad image", 5000, () -> result.binding.iconView.getDrawable() != null);
        result.binding.iconView.performClick();
        // getNextStartedActivity returns the intent of the activity the tap started. The ad type
        // INTERNAL_BROWSER must open WebActivity.
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits up to 10 s until QuizFragment2 is in front and its child QuizFragment has a tagged
     * question and four choices. The match's current index must equal the round, and the tagged
     * question's id must equal the match's current question. This stops the test acting on the
     * previous question's screen, and the fragment is then looked up again for the caller.
     */
    private static QuizFragment waitForQuestion(QuizUpActivity activity, int round) {
        MatchRig.waitFor("question " + (round + 1), 10000, () -> {
            if (!(activity.currentFragment() instanceof QuizFragment2)) {
                return false;
            }
            QuizFragment quiz = quizFragment(activity);
            Match match = activity.quizViewModel.match.getValue();
            return quiz != null && quiz.container != null && quiz.container.getTag() != null && quiz.optionsGrid != null
                    && quiz.optionsGrid.getChildCount() == 4 && match.getCurrentQuestionIndex() == round
                    && ((Question) quiz.container.getTag()).getId() == match.getCurrentQuestion().getId();
        });
        return quizFragment(activity);
    }

    private static QuizFragment quizFragment(QuizUpActivity activity) {
        // Returns the first child QuizFragment that has a view, or null if there is none. The
        // caller checks that currentFragment is a QuizFragment2 before this runs.
        for (androidx.fragment.app.Fragment f : activity.currentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof QuizFragment && f.getView() != null) {
                return (QuizFragment) f;
            }
        }
        return null;
    }

    /** The card's column holding the name. */
    private static View column(View card, String name) {
        // The name must be on the card, because withText returns null otherwise and getParent
        // would then throw.
        return (View) Home.withText(card, name).getParent();
    }

    /**
     * Returns the first QuizButton whose text equals the given text exactly. Children of other
     * types are skipped, and no match fails the test with an AssertionError.
     */
    private static QuizButton button(QuizFragment quiz, String text) {
        for (int i = 0; i < quiz.optionsGrid.getChildCount(); i++) {
            View child = quiz.optionsGrid.getChildAt(i);
            if (child instanceof QuizButton && ((QuizButton) child).getText().toString().equals(text)) {
                return (QuizButton) child;
            }
        }
        throw new AssertionError("no choice " + text);
    }
}
