package app.ui.common;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click listener whose kind picks the job. Kind 0: a ButtonSheetDialog's negative button: the
 * sheet closes, then the builder's negative listener gets BUTTON_NEGATIVE.
 * Only kind 0 is written here; LeaderboardFragment's kind 2 is not.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;
    public final Object arg;

    public MultiActionClickListener(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            ButtonSheetDialog dialog = (ButtonSheetDialog) target;
            ButtonSheetDialog.Builder builder = (ButtonSheetDialog.Builder) arg;
            dialog.dismiss();
            if (builder.negativeListener != null) {
                builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
