package ir.caldenix.quiz.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.auth.UserAccountManager;

import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.SystemAccounts;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.splash.ui.SplashActivity;
import ir.caldenix.quiz.splash.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The splash routes on: the welcome pages once, else the account, then the quiz home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccounts.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The singletons outlive a test in the sandbox: start as a new install.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        UserAccountManager.Companion.setInstance(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Starts the splash as the launcher does and returns the screen it opens. */
    private static String startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welcomeOnceThenSignsInAsGuestAndOpensTheQuizHome() {
        assertEquals(WelcomeActivity.class.getName(), startSplash());

        AppPreferences.getInstance().putValue(true, "welcome_done");
        assertEquals(QuizUpActivity.class.getName(), startSplash());
        UserAccountManager accounts = UserAccountManager.holder.getInstance();
        assertTrue(accounts.isLoggedIn());
        assertTrue(accounts.isGuest());
        String id = accounts.getProfile().getId();

        // A signed-in start goes home with the same account.
        assertEquals(QuizUpActivity.class.getName(), startSplash());
        assertEquals(id, UserAccountManager.holder.getInstance().getProfile().getId());
    }
}
