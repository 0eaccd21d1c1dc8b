/*
 * Reacts to any change in the device's accounts by calling the manager's syncProfile with true,
 * but only when the manager finds an account or already holds a profile.
 */
package app.auth;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

public final class AccountsUpdateListener implements OnAccountsUpdateListener {
	public final UserAccountManager owner;

	public AccountsUpdateListener(UserAccountManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onAccountsUpdated(Account[] accounts) {
		UserAccountManager manager = this.owner;

		Account account = manager.findAccount();
		if (account != null || manager.getProfile() != null) {
			manager.syncProfile(true);
		}
	}
}
