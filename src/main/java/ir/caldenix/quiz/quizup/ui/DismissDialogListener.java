/*
 * Click listener that closes whichever dialog it is attached to, whatever button was pressed.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
