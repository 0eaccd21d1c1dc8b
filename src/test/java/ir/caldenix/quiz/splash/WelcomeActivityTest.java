/*
 * Exercises WelcomeActivity as a new install: setUp clears the preferences, the account manager
 * singleton and the app locale, and SystemAccounts shadows the system account store. The first
 * test picks English, checks the locale and selection state and that Start fits in the window,
 * then presses Start. It then checks the stored account and tokens, the welcome flag, and the
 * hand-off to QuizUpActivity. The second stops the server first and checks that a failed sign-in
 * toasts, keeps the welcome open and leaves no account.
 */
package ir.caldenix.quiz.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.auth.UserAccountManager;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.SystemAccounts;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.quizup.ui.QuizUpActivity;
import ir.caldenix.quiz.splash.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The welcome pages: pick a language, start (the guest account, then the quiz home). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccounts.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The singletons outlive a test in the sandbox: start as a new install.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        // Dropping the singleton makes the last test's findAccount check start from no account.
        UserAccountManager.Companion.setInstance(null);
        // An empty locale list undoes any locale an earlier test applied, because the language
        // test later expects exactly "en".
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void pickALanguageThenStartCreatesTheGuestAccountAndOpensTheQuizHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewGroup languages = welcome.findViewById(R.id.layout_languages);
        // One child per Language value; each child is tagged with its Language, which the
        // findViewWithTag calls below rely on.
        assertEquals(AppPreferences.Language.values().length, languages.getChildCount());
        languages.findViewWithTag(AppPreferences.Language.EN).performClick();
        assertEquals(AppPreferences.Language.EN, AppPreferences.getInstance().getLanguage());
        // The pick is applied both to the app preferences and to AppCompat's application locales.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertTrue(languages.findViewWithTag(AppPreferences.Language.EN).isSelected());
        // Selection is exclusive: picking EN leaves FA unselected.
        assertFalse(languages.findViewWithTag(AppPreferences.Language.FA).isSelected());

        // The pages and Start are laid out within the window.
        View start = welcome.findViewById(R.id.button_action);
        // getLocationInWindow fills [x, y]; Start's bottom edge, y plus its height, must not pass
        // the decor view's height, so the button is not pushed off screen.
        int[] at = new int[2];
        start.getLocationInWindow(at);
        assertTrue(start.getWidth() > 0 && start.getHeight() > 0);
        assertTrue(at[1] + start.getHeight() <= welcome.getWindow().getDecorView().getHeight());
        assertTrue(welcome.findViewById(R.id.pager).getHeight() > 0);
        start.performClick();
        // Runs what the Start click queued on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPreferences.getInstance().getPrefs().getBoolean("welcome_done", false));
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Exactly one account of this type must exist after a new install; its auth token and its
        // refresh_token user data are then read from it.
        Account[] stored = accounts.getAccountsByType("quiz.caldenix.ir");
        assertEquals(1, stored.length);
        assertNotNull(accounts.peekAuthToken(stored[0], "CaldeNix"));
        assertNotNull(accounts.getUserData(stored[0], "refresh_token"));
        assertEquals(QuizUpActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aFailedSignInShowsItsMessageAndKeepsTheWelcomeOpen() {
        // Stopping before the activity is built makes the sign-in started by Start fail.
        StandIn.stop();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only that some toast text exists is checked, not its wording.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        // findAccount returning null shows that the failed attempt left no account behind.
        assertNull(UserAccountManager.holder.getInstance().findAccount());
    }
}
