package ir.caldenix.quiz.match;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.NtpClock;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/**
 * Test support for the match tests: the stand-in servers with short game timings (their SNTP server
 * gives the network time), a signed-in guest, and the quiz home started as the app starts it.
 */
final class MatchRig {
    private MatchRig() {
    }

    /** Starts the stand-ins and signs a fresh guest in. */
    static UserProfile setUp() throws Exception {
        StandIn.start();
        GameServer.robotOfferDelay = 400;
        GameServer.goReadyDelay = 300;
        GameServer.prepareTime = 600;
        GameServer.timeToAnswer = 3000;
        GameServer.breakTime = 400;
        GameServer.robotAnswerMin = 200;
        GameServer.robotAnswerMax = 400;
        GameServer.questionsPerMatch = 2;
        GameServer.robotAccuracy = 0.0;
        // Robolectric plays no sound file unless told its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Result<UserProfile> login = ApiClient.AuthApi.loginAsGuest();
        assertTrue("guest login: " + login.getMessage(), login.success);
        UserAccountManager.holder.getInstance().setProfile(login.value);
        return login.value;
    }

    static void tearDown() {
        StandIn.stop();
    }

    /** Opens the quiz home and waits for its menu. */
    static QuizUpActivity openMenu() {
        ActivityController<QuizUpActivity> controller = Robolectric.buildActivity(QuizUpActivity.class).setup();
        QuizUpActivity activity = controller.get();
        waitFor("the menu", 15000, () -> activity.currentFragment() instanceof QuizUpFragment);
        return activity;
    }

    /** Opens the quiz home and taps Start once the network time is known, as a player does. */
    static QuizUpActivity startSearch() {
        QuizUpActivity activity = openMenu();
        waitFor("the network time", 10000, () -> NtpClock.currentMillis() != null);
        activity.findViewById(R.id.quizButton).performClick();
        return activity;
    }

    /** Runs the main looper in step with the clock until the condition holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(20);
        }
    }

    static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Fragment front(QuizUpActivity activity) {
        return activity.currentFragment();
    }
}
