package app.auth;

import android.content.DialogInterface;
import android.content.Intent;

import app.ui3.HostActivity;

import ir.caldenix.quiz.ui.profile.AuthenticatorActivity;

/**
 * Kind 0: the "log in first" dialog of {@link UserAccountManager#showLoginDialog}; positive opens the
 * login page, any other button only closes the dialog.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final UserAccountManager manager;
    public final HostActivity activity;
    public final int kind;

    public DialogClickListener2(UserAccountManager manager, HostActivity activity, int kind) {
        this.manager = manager;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(activity, AuthenticatorActivity.class).putExtra("page", 0));
        }
    }
}
