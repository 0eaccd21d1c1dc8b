package ir.caldenix.quiz.quizup;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/** Robolectric's account manager shadow lacks notifyAccountAuthenticated (UserAccountManager.setProfile calls it): it is a no-op here. */
@Implements(AccountManager.class)
public class AccountManagerShadow extends ShadowAccountManager {
    @Implementation
    protected boolean notifyAccountAuthenticated(Account account) {
        return true;
    }
}
