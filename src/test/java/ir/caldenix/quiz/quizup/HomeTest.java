/*
 * Drives QuizUpActivity under Robolectric against the local server that StandIn starts before each
 * test and stops after it. Each test signs a player in through Home.signIn, builds the activity,
 * then polls with Home.idleUntil until the fragment or dialog it expects appears. Home.idleUntil
 * advances the main looper while real time passes for the network threads. The first test checks
 * the emoji files written under the cache folder and the menu's binding; the failure tests stop
 * the server before the activity starts and check the retry dialog. The last two tests tie the
 * Start button to whether a network time has arrived.
 */
package ir.caldenix.quiz.quizup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.binding2.PinScreenBinding;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.CacheDirs;
import ir.caldenix.quiz.app.NtpClock;
import ir.caldenix.quiz.quizup.ui.EmojiLoadingFragment;
import ir.caldenix.quiz.quizup.ui.MatchFragment;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpFragment;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;
import viewmodel.AdsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import resource.ResourceStatus;
import stubs.server.SntpResponder;
import stubs.server.StandInServer;

/** The quiz home's connecting screen (emoji download) and its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class HomeTest {
    /**
     * Cache folder that the connecting screen fills, per the assertions below; setUp empties it so
     * the file counts see only this run's downloads and no files left by an earlier test.
     */
    private File emojiDir;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        emojiDir = new File(CacheDirs.getExternalCacheDir(RuntimeEnvironment.getApplication()), "quiz/emoji");
        // listFiles returns null when the folder does not exist yet, hence the empty-array
        // fallback; results of delete are ignored.
        File[] old = emojiDir.listFiles();
        for (File f : old != null ? old : new File[0]) {
            f.delete();
        }
    }

    @After
    public void tearDown() {
        // Runs even when a test has already stopped the server itself.
        StandIn.stop();
    }

    @Test
    public void connectingScreenDownloadsTheEmojiThenTheMenuShowsThePlayer() {
        // Sign-in comes first because setup() alone already leaves the activity on the connecting
        // screen, and the menu title is later checked against this nickname.
        Home.signIn("Sara");
        QuizUpActivity activity = Robolectric.buildActivity(QuizUpActivity.class).setup().get();
        assertTrue(activity.currentFragment() instanceof EmojiLoadingFragment);

        // Allows up to 15 seconds, each round sleeping about 20 ms of real time and then idling 50
        // ms of looper time, for the connecting screen to hand over to the menu fragment.
        Home.idleUntil("the menu", 15000, () -> activity.currentFragment() instanceof QuizUpFragment);
        // 6 cards of the server, each with image, thumbnail and voice.
        String[] files = emojiDir.list();
        // Any leftover file would break this count, which is why setUp clears the folder.
        assertEquals(18, files.length);
        assertTrue(Arrays.asList(files).contains("emoji_1.gif"));
        assertTrue(Arrays.asList(files).contains("emoji_6.wav"));
        // The menu fragment's root view carries a PinScreenBinding; titleText must show the
        // nickname given to signIn, and hintText must read "1" for this freshly signed-in player.
        PinScreenBinding menu = DataBindingUtil.findBinding(activity.currentFragment().requireView());
        assertEquals("Sara", menu.titleText.getText().toString());
        assertEquals("1", menu.hintText.getText().toString());
    }

    /** Starts the quiz home with the server down: its connecting screen offers to try again. */
    private QuizUpActivity startWithTheServerDown() {
        Home.signIn("Sara");
        // Stopping after signIn keeps the profile in the account manager, while the first load
        // finds nothing to reach.
        StandIn.stop();
        QuizUpActivity activity = Robolectric.buildActivity(QuizUpActivity.class).setup().get();

        // getLatestDialog is null until some dialog has been shown, so the null check guards the
        // isShowing call.
        Home.idleUntil("the retry dialog", 15000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.currentFragment() instanceof EmojiLoadingFragment);
        return activity;
    }

    /** The retry dialog's Try again. */
    private static View tryAgain(QuizUpActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the dialog's decor view for a visible TextView whose text equals the localized
        // try_again string; the assertion fails if the button is hidden or labelled differently.
        View retry = Home.withText(dialog.getWindow().getDecorView(), activity.getString(R.string.try_again));
        assertNotNull(retry);
        return retry;
    }

    @Test
    public void connectionErrorShowsTheRetryDialogAndRetryReachesTheMenu() throws Exception {
        QuizUpActivity activity = startWithTheServerDown();
        // Restarting only the server, not StandIn.start as in the next test, keeps the signed-in
        // player valid, so the retried load can succeed.
        StandInServer.start(8080, 8081); // the server is back, users kept
        tryAgain(activity).performClick();
        Home.idleUntil("the menu after retry", 15000, () -> activity.currentFragment() instanceof QuizUpFragment);
        // The retried download must write all 18 files into the folder that setUp cleared.
        assertEquals(18, emojiDir.list().length);
    }

    @Test
    public void aRetryTheServerRefusesKeepsTheConnectingScreenWithoutAnEmptyToast() throws Exception {
        QuizUpActivity activity = startWithTheServerDown();
        // ViewModelProvider on the activity returns the AdsViewModel the activity already holds,
        // so userData here is the same state the screen reacts to.
        AdsViewModel load = new ViewModelProvider(activity).get(AdsViewModel.class);
        // Snapshot of the failed first result, so the wait below can tell a new result, a
        // different object, from the old one.
        Object failed = load.userData.getValue();
        StandIn.start(); // the server is back without the player: 401, an error with no message
        tryAgain(activity).performClick();
        // Waits for a value that is not the earlier failure and has status FAILURE, which is the
        // refused retry.
        Home.idleUntil("the refused load", 10000, () -> load.userData.getValue() != failed && load.userData.getValue().status == ResourceStatus.FAILURE);
        assertTrue(activity.currentFragment() instanceof EmojiLoadingFragment);
        // No toast at all may appear for an error that carries no message.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Signs in and waits until the connecting screen has handed over to the menu; the two Start
     * tests share it.
     */
    private QuizUpActivity menu() {
        Home.signIn("Sara");
        QuizUpActivity activity = Robolectric.buildActivity(QuizUpActivity.class).setup().get();
        Home.idleUntil("the menu", 15000, () -> activity.currentFragment() instanceof QuizUpFragment);
        return activity;
    }

    @Test
    public void startLeadsOnToTheOpponentSearchOnceTheNetworkTimeIsKnown() {
        QuizUpActivity activity = menu();
        // The network time is polled for because the Start path depends on it, so the test waits
        // before pressing.
        Home.idleUntil("the network time", 10000, () -> NtpClock.currentMillis() != null);
        // The network time must lie within 5 seconds of the local clock.
        assertTrue(Math.abs(NtpClock.currentMillis() - System.currentTimeMillis()) < 5000);

        activity.findViewById(R.id.quizButton).performClick();
        // Only the switch to MatchFragment remains, hence the shorter 5-second budget.
        Home.idleUntil("the opponent search", 5000, () -> activity.currentFragment() instanceof MatchFragment);
    }

    @Test
    public void withoutNetworkTimeStartSaysSoAndStaysOnTheMenu() {
        // Stopped before the activity exists, so no NTP answer can arrive and NtpClock stays null.
        SntpResponder.stop(); // no NTP server answers
        QuizUpActivity activity = menu();
        assertNull(NtpClock.currentMillis());

        activity.findViewById(R.id.quizButton).performClick();
        Home.idleUntil("the dialog", 5000, () -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(Home.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.no_ntp_time_title)));
        // Two more seconds of looper time show that nothing replaces the menu after the dialog
        // appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.currentFragment() instanceof QuizUpFragment);
    }
}
