package app.ui.bottomsheet

import android.content.DialogInterface
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Once the dialog is shown, applies the view model's setting to the sheet's
 * [BottomSheetBehavior] and registers the fragment's sheet callback on it.
 */
class SheetShowListener(
    @JvmField val owner: BottomSheetFragment,
    @JvmField val dialog: BottomSheetDialog
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        val owner = owner
        val container = owner.requireView()
        // Without a parent there is nothing to configure, so no callback is registered.
        if (container.parent != null) {
            val parent = container.parent as View
            val lp = parent.layoutParams as CoordinatorLayout.LayoutParams
            // Parent layout params must be CoordinatorLayout ones; any behavior other than
            // BottomSheetBehavior is left alone.
            when (val behaviour = lp.behavior) {
                is BottomSheetBehavior<*> -> {
                    val config = owner.builder
                    // The sheet opens expanded only when a builder exists with expanded set.
                    if (config != null && config.expanded) behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    behaviour.addBottomSheetCallback(SheetStateCallback(owner, dialog))
                }
            }
        }
    }
}

/** Closes the sheet's dialog once the user has swiped the sheet away (hidden). */
class SheetStateCallback(
    @JvmField val owner: BottomSheetFragment,
    @JvmField val dialog: BottomSheetDialog
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.dismiss()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
