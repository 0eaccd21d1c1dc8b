package app.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import app.events.EventHub;

/**
 * Posts a LogoutEvent only on a true result; a null future, a false result or any exception posts
 * nothing.
 */
public final class SessionCallback implements AccountManagerCallback {
    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        try {
            if (accountManagerFuture != null && (Boolean) accountManagerFuture.getResult()) {
                EventHub.getDefault().post(new UserAccountManager.LogoutEvent());
            }
        } catch (Exception e) {
            // Ignored.
        }
    }
}
