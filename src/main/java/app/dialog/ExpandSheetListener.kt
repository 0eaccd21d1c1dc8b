/*
 * Once the dialog is shown, looks up the Material bottom-sheet container of the given
 * GenderSheetDialog and sets its behavior to expanded, so the sheet opens at full height.
 */
package app.dialog

import ir.caldenix.quiz.R
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A [DialogInterface.OnShowListener] that forces a [GenderSheetDialog] to fully expand. */
class ExpandSheetListener(private val dialog: GenderSheetDialog) : DialogInterface.OnShowListener {
  override fun onShow(di: DialogInterface?) {
    val sheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
    val behavior = BottomSheetBehavior.from(sheet)
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
  }
}
