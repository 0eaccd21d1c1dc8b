/*
 * On show, finds the Material bottom-sheet container of owner and sets its behavior to expanded.
 * The type argument picks the branch: 0 reaches owner through a NumberPickerDialog cast, and any
 * other value uses owner directly. Both branches have the same effect.
 */
package app.dialog

import ir.caldenix.quiz.R
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Fully expands the bottom sheet of [owner] once it is shown. */
class SheetShowListener(private val owner: BottomSheetDialog, private val type: Int) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        when (type) {
            0 -> {
                // With type 0, an owner that is not a NumberPickerDialog throws
                // ClassCastException. A missing sheet view fails the FrameLayout cast.
                val sheet = (owner as NumberPickerDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                val behavior = BottomSheetBehavior.from(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            else -> {
                val sheet = owner.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
