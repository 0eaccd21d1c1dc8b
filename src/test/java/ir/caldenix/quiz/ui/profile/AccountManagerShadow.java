package ir.caldenix.quiz.ui.profile;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Test support: Robolectric's AccountManager lacks notifyAccountAuthenticated (API 23), which
 * UserAccountManager.setProfile calls once it has stored a token; the system answers true.
 */
@Implements(AccountManager.class)
public class AccountManagerShadow extends ShadowAccountManager {
    @Implementation
    protected boolean notifyAccountAuthenticated(Account account) {
        return true;
    }
}
