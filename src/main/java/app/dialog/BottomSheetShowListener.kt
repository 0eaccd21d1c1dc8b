/*
 * Forces a bottom sheet dialog to open fully expanded as soon as it is shown, by finding the
 * sheet's container view and setting its BottomSheetBehavior state.
 */
package app.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.caldenix.quiz.R

class BottomSheetShowListener(private val bottomSheetDialog: BottomSheetDialog, private val showCallback: RegisterMobileBottomSheet) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // The cast throws if the dialog has no view with this id.
        val frameLayout = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(frameLayout)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
