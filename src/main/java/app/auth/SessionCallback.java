/*
 * Posts a logout event on the default EventBus when the account-manager operation finishes with
 * true; a null future, a false result or any exception posts nothing.
 */
package app.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import org.greenrobot.eventbus.EventBus;

public final class SessionCallback implements AccountManagerCallback<Boolean> {
    @Override
    public final void run(AccountManagerFuture<Boolean> accountManagerFuture) {
        try {
            if (accountManagerFuture != null && accountManagerFuture.getResult()) {
                EventBus.getDefault().post(new UserAccountManager.LogoutEvent());
            }
        } catch (Exception e) {
            // Ignored.
        }
    }
}
