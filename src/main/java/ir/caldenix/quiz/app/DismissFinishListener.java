/*
 * Finishes the given AuthenticatorActivity whenever the dialog it is set on is dismissed, so
 * closing that dialog also closes the screen.
 */
package ir.caldenix.quiz.app;

import android.content.DialogInterface;

import ir.caldenix.quiz.ui.profile.AuthenticatorActivity;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final AuthenticatorActivity activity;

    public DismissFinishListener(AuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
