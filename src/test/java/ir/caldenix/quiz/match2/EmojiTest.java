/*
 * Checks emoji during a robot match. With the preference switched on, the first emoji from the
 * panel must show in a balloon at the sender's card with its GIF loaded. The panel's background
 * then switches the preference off. After that the first emoji is disabled, and clicking it brings
 * no new reaction. openPanel opens the picker by tapping the match screen and waits for the
 * picker's emoji, and firstEmoji returns the first image child of the grid.
 */
package ir.caldenix.quiz.match2;

import static ir.caldenix.quiz.match2.RobotMatch.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.imageview.ShapeableImageView;
import com.skydoves.balloon.Balloon;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.quizup.ui.EmojiPickerDialog;
import ir.caldenix.quiz.quizup.ui.QuizFragment2;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quiz.model.ReactionEvent;

/** Emoji in a match with the robot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class EmojiTest {

    @After
    public void tearDown() {
        RobotMatch.stop();
    }

    @Test
    public void anEmojiSentShowsAsABalloonAndASwitchedOffPanelGetsNone() throws Exception {
        // Stored before the match starts, so the match begins with emoji switched on.
        AppPreferences.getInstance().putValue(true, "quiz_emojis_enabled");
        QuizUpActivity activity = RobotMatch.play();
        QuizFragment2 match = (QuizFragment2) activity.currentFragment();
        // The balloon cache is indexed by player, so this index finds the sender's own balloon.
        int me = activity.quizViewModel.match.getValue().computeMyIndex();

        firstEmoji(openPanel(activity, match)).performClick();
        // The server relays the emoji to both players: it shows at the sender's card.
        waitFor("the balloon", () -> match.cache.get(me) instanceof Balloon && ((Balloon) match.cache.get(me)).isShowing(), 5000);
        // The first card is a GIF (type 1): its image shows in the balloon.
        ImageView gif = ((Balloon) match.cache.get(me)).getContentView().findViewById(R.id.image_view);
        waitFor("the GIF in the balloon", () -> gif.getDrawable() != null, 5000);
        // The last reaction received. It is compared by reference at the end.
        ReactionEvent shown = activity.quizViewModel.reaction.getValue();

        EmojiPickerDialog panel = openPanel(activity, match);
        // A tap on the panel's background view turns the preference off, as the next line checks.
        panel.getView().findViewById(R.id.background).performClick();
        assertFalse(AppPreferences.getInstance().isQuizEmojisEnabled());
        View emoji = firstEmoji(panel);
        assertFalse(emoji.isEnabled());
        // Switched off (toggle_emoji false): the server relays nothing to this player any more.
        emoji.performClick();
        long until = System.currentTimeMillis() + 1500;
        // The condition turns true only after 1.5 s of wall time have passed, so this call acts as
        // a pause, with 3000 ms as its limit.
        waitFor("a second", () -> System.currentTimeMillis() > until, 3000);
        // The same object means no new reaction reached the view model during the pause.
        assertSame(shown, activity.quizViewModel.reaction.getValue());
    }

    /** Opens the panel as a tap on the match screen does, once its emoji are laid out. */
    static EmojiPickerDialog openPanel(QuizUpActivity activity, QuizFragment2 match) throws InterruptedException {
        // Waits until any earlier panel tagged "o" is gone, so the lookup below cannot return the
        // old panel.
        waitFor("no panel", () -> activity.getSupportFragmentManager().findFragmentByTag("o") == null, 3000);
        match.binding.container.performClick();
        waitFor("the emoji panel", () -> {
            EmojiPickerDialog panel = (EmojiPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("o");
            return panel != null && panel.getView() != null && firstEmoji(panel) != null;
        }, 5000);
        // Looked up again because the lambda's local is out of scope here.
        return (EmojiPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("o");
    }

    static View firstEmoji(EmojiPickerDialog panel) {
        // Skips children that are not ShapeableImageView. It returns null if there are none, which
        // keeps openPanel waiting.
        for (int i = 0; i < panel.emojiGrid.getChildCount(); i++) {
            if (panel.emojiGrid.getChildAt(i) instanceof ShapeableImageView) return panel.emojiGrid.getChildAt(i);
        }
        return null;
    }
}
