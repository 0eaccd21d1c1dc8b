package ir.caldenix.quiz.match2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.auth.UserAccountManager;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.NtpClock;
import ir.caldenix.quiz.quizup.ui.MatchFragment;
import ir.caldenix.quiz.quizup.ui.QuizFragment2;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.quizup.ui.QuizUpFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.GameServer;

/**
 * Test support for the emoji, rematch and connection tests: a signed-in guest on the quiz home who takes the robot's offer and is
 * shown the first question. Socket.io callbacks come on other threads; waitFor idles the main
 * looper in small real-time steps until the condition holds.
 */
final class RobotMatch {
    private RobotMatch() {
    }

    static ActivityController<QuizUpActivity> controller;

    /** Starts the servers with short timings, signs a guest in and starts the quiz home. */
    static QuizUpActivity home() throws Exception {
        StandIn.start();
        GameServer.robotOfferDelay = 200;
        GameServer.goReadyDelay = 100;
        GameServer.prepareTime = 300;
        GameServer.timeToAnswer = 3000;
        GameServer.breakTime = 300;
        GameServer.robotAnswerMin = 200;
        GameServer.robotAnswerMax = 400;
        GameServer.questionsPerMatch = 2;
        GameServer.rematchTimeout = 10000;
        // Robolectric's MediaPlayer plays a data source only when told what it holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A device has an id (Robolectric's has none); the guest's token refresh sends it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee00001");
        UserAccountManager.Companion.setInstance(null);
        UserAccountManager.holder.getInstance().setProfile(ApiClient.AuthApi.loginAsGuest().value);
        controller = Robolectric.buildActivity(QuizUpActivity.class).setup();
        QuizUpActivity activity = controller.get();
        waitFor("the menu", () -> activity.currentFragment() instanceof QuizUpFragment, 10000);
        return activity;
    }

    /** From the menu: searches, takes the robot's offer and waits for the first question. */
    static QuizUpActivity play() throws Exception {
        QuizUpActivity activity = home();
        MatchFragment search = search(activity);
        waitFor("the robot offer", () -> search.dialog != null && search.dialog.isShowing(), 10000);
        search.dialog.buttonLayout.getChildAt(0).performClick();
        waitFor("the first question", () -> activity.currentFragment() instanceof QuizFragment2
                && activity.quizViewModel.question.getValue() != null, 10000);
        return activity;
    }

    /** Taps the menu's Start once the network time is known and waits for the search screen. */
    static MatchFragment search(QuizUpActivity activity) throws InterruptedException {
        waitFor("the network time", () -> NtpClock.currentMillis() != null, 10000);
        activity.findViewById(R.id.quizButton).performClick();
        waitFor("the search screen", () -> activity.currentFragment() instanceof MatchFragment, 5000);
        return (MatchFragment) activity.currentFragment();
    }

    static void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        StandIn.stop();
    }

    static void waitFor(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
