package ir.caldenix.quiz.ui;

import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import app.api.ApiClient;
import app.async.Result;
import app.auth.UserAccountManager;
import app.model.UserProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Robolectric's account manager lacks notifyAccountAuthenticated, which UserAccountManager.setProfile calls: here
 * it does nothing. signInAsGuest: a new guest of the stand-in server, stored as the app stores a login.
 */
@Implements(AccountManager.class)
public class AccountsShadow extends ShadowAccountManager {
    @Implementation
    protected boolean notifyAccountAuthenticated(Account account) {
        return true;
    }

    public static void signInAsGuest() {
        // A new account manager on this test's context (the singleton outlives a test).
        UserAccountManager.Companion.setInstance(null);
        Result<UserProfile> login = ApiClient.AuthApi.loginAsGuest();
        assertTrue(login.success);
        UserAccountManager.holder.getInstance().setProfile(login.value);
    }
}
