/*
 * Tests of the app's Android account. Each test starts the StandIn servers with empty preferences
 * and no account manager, then opens a HostActivity screen, whose account check signs in a guest
 * through the system AccountManager that SystemAccounts shadows. The tests then drive retry, token
 * refresh or logout through UserAccountManager. SystemAccounts posts every answer's callback to
 * the main looper, so each step idles that looper before asserting.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.api.ApiClient;
import app.login.LoginResultCallback;
import app.ui3.HostActivity;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.SystemAccounts;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Android account behind QuizAccountAuthenticator (run by the system through
 * AuthenticatorService, see SystemAccounts): HostActivity.ensureAccount's guest sign-in and its retry,
 * token refresh, logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccounts.class)
public class UserAccountManagerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The singletons outlive a test in the sandbox: start as a new install.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        // This runs after the preferences are cleared, so no manager built before the clear is
        // reused by accounts().
        UserAccountManager.Companion.setInstance(null);
        // A device has an ANDROID_ID (the device id of the sign-in and the token refresh); Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a81d03e7b46");
    }

    @After
    public void tearDown() {
        // Stops the servers started in setUp; the first test also stops them on its own to make
        // the sign-in fail.
        StandIn.stop();
    }

    /** A screen of the app's base HostActivity (as the quiz home is), which checks the account once created. */
    public static class Home extends HostActivity {
    }

    /**
     * setup() creates, starts and resumes the screen, which starts the account check. The idle
     * then runs the posted callbacks, so the sign-in has answered, or failed, before the caller
     * asserts.
     */
    private static Home startHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Read on every call, never cached, because logout and setInstance(null) can replace the
     * instance between two steps.
     */
    private static UserAccountManager accounts() {
        return UserAccountManager.holder.getInstance();
    }

    @Test
    public void aFailedSignInShowsTheRetrySheetAndRetrySignsInAsGuest() throws Exception {
        // With the servers down, the guest sign-in fails, so the screen shows its network-problem
        // sheet and no account is stored.
        StandIn.stop();
        Home home = startHome();
        assertTrue(home.getMessageDialog().isShowing());
        assertEquals(home.getString(R.string.message_network_problem_to_reach_server_detail),
                ((TextView) home.getMessageDialog().findViewById(R.id.message)).getText().toString());
        assertNull(accounts().findAccount());

        StandIn.start();
        // The sheet's first button is the retry. It runs the sign-in again now that the servers
        // are back, and the idle lets its posted answer arrive.
        home.getMessageDialog().buttonLayout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getMessageDialog().isShowing());
        assertTrue(accounts().isLoggedIn());
        assertTrue(accounts().isGuest());
        assertNotNull(accounts().getAuthToken());
    }

    @Test
    public void anInvalidatedTokenIsRefreshedWithTheRefreshToken() {
        Home home = startHome();
        String first = accounts().getAuthToken();
        // This is the shadowed system AccountManager, so invalidating a token drops its cached
        // copy, and the next getAuthToken goes to the app's authenticator.
        AccountManager system = AccountManager.get(RuntimeEnvironment.getApplication());

        // The authenticator refreshes it when the account's token is asked for.
        system.invalidateAuthToken("quiz.caldenix.ir", first);
        // An array because the anonymous callback can only capture an effectively final local, yet
        // has to report that it ran.
        boolean[] answered = new boolean[1];
        accounts().fetchAuthToken(home, new LoginResultCallback() {
            @Override
            public void onSuccess(Bundle result) {
                answered[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
                // A failure becomes an AssertionError, thrown from the main looper during the idle
                // below.
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
        String second = accounts().getAuthToken();
        assertNotNull(second);
        assertNotEquals(first, second);
        // The refreshed token is accepted by the server.
        assertTrue(ApiClient.Holder.instance.execute(ApiClient.Holder.instance.api.getProfile()).success);

        // A request without a token refreshes it first.
        system.invalidateAuthToken("quiz.caldenix.ir", second);
        assertTrue(ApiClient.Holder.instance.execute(ApiClient.Holder.instance.api.getProfile()).success);
        assertNotNull(accounts().getAuthToken());
        assertNotEquals(second, accounts().getAuthToken());
    }

    @Test
    public void logoutDropsTheTokensAndTheHomeAsksToSignInAgain() {
        Home home = startHome();
        // Clears what the screen started while signing in, so getNextStartedActivity below sees
        // only what the logout causes.
        shadowOf(home).clearNextStartedActivities();

        // logout(false) keeps the account but drops both tokens; the asserts check each of these.
        accounts().logout(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(accounts().findAccount());
        assertNull(accounts().getAuthToken());
        assertNull(accounts().getRefreshToken());
        assertFalse(accounts().isLoggedIn());
        assertEquals(AuthenticatorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingTheAccountSignsInAsANewGuest() {
        startHome();
        String first = accounts().getProfile().getId();

        // logout(true) removes the account. The still-open screen then signs in again, so an
        // account exists with a new profile id.
        accounts().logout(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(accounts().findAccount());
        assertTrue(accounts().isLoggedIn());
        assertNotEquals(first, accounts().getProfile().getId());
    }
}
