package ir.caldenix.quiz.ui;

import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;

import app.api.ApiClient;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;

import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.robolectric.annotation.Implements;

/**
 * The account manager shadow of the login tests, with signInAsGuest: a new guest of the stand-in server, stored as
 * the app stores a login.
 */
@Implements(AccountManager.class)
public class AccountsShadow extends AccountManagerShadow {
    public static void signInAsGuest() {
        // A new account manager on this test's context (the singleton outlives a test).
        UserAccountManager.Companion.setInstance(null);
        Result<UserProfile> login = ApiClient.AuthApi.loginAsGuest();
        assertTrue(login.success);
        UserAccountManager.holder.getInstance().setProfile(login.value);
    }
}
