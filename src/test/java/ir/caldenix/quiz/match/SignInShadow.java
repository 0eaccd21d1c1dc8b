package ir.caldenix.quiz.match;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/** Robolectric's AccountManager lacks notifyAccountAuthenticated, which signing in calls. */
@Implements(AccountManager.class)
public class SignInShadow extends ShadowAccountManager {
    @Implementation
    protected boolean notifyAccountAuthenticated(Account account) {
        return true;
    }
}
