package app.ui.common;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click listener of a ButtonSheetDialog button; kind 0 is the positive button: the sheet closes,
 * then the builder's positive listener gets BUTTON_POSITIVE.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final ButtonSheetDialog dialog;
    public final int kind;
    public final ButtonSheetDialog.Builder builder;

    public DialogClickListener(ButtonSheetDialog dialog, int kind, ButtonSheetDialog.Builder builder) {
        this.dialog = dialog;
        this.kind = kind;
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            dialog.dismiss();
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
