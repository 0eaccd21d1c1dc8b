/*
 * Handles a button press in a sign-in dialog. The positive button starts sign-in for the stored
 * account name and type. The neutral button calls onStart on the helper's callback. Any other
 * button does nothing.
 */
package app.auth;

import android.content.DialogInterface;

import app.async.ResultCallback;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final CredentialHelper.Builder builder;
    public final String accountName;
    public final String accountType;

    public DialogClickListener(CredentialHelper.Builder builder, String accountName, String accountType) {
        this.builder = builder;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CredentialHelper helper = this.builder.helper;

        if (i == DialogInterface.BUTTON_POSITIVE) {
            helper.startSignIn(this.accountName, this.accountType, true);
            return;
        }

        if (i == DialogInterface.BUTTON_NEUTRAL) {
            ResultCallback callback = helper.callback;
            // With no callback set, a neutral press has no effect.
            if (callback != null) {
                callback.onStart();
            }
            return;
        }
    }
}
