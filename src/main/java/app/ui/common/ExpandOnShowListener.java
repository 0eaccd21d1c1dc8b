/*
 * Show listener that expands a ButtonSheetDialog fully: on each show it finds the sheet container
 * by the material library's design_bottom_sheet id and sets its BottomSheetBehavior state.
 */
package app.ui.common;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.caldenix.quiz.R;

public final class ExpandOnShowListener implements DialogInterface.OnShowListener {

    /**
     * Held so onShow can look up the sheet container inside this dialog.
     */
    public final ButtonSheetDialog sheet;

    public ExpandOnShowListener(ButtonSheetDialog buttonSheetDialog) {
        this.sheet = buttonSheetDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The sheet opens fully expanded instead of at peek height.
        BottomSheetBehavior.from((FrameLayout) sheet.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
