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
        val container = owner.container
        // Without a parent there is nothing to configure, so no callback is registered.
        if (container.parent != null) {
            val parent = owner.container.parent as View
            val lp = parent.layoutParams as CoordinatorLayout.LayoutParams
            // Parent layout params must be CoordinatorLayout ones; any behavior other than
            // BottomSheetBehavior is left alone.
            when (val behaviour = lp.behavior) {
                is BottomSheetBehavior<*> -> {
                    val viewModel = owner.viewModel
                    val config = viewModel.config
                    // I(3) runs only when a config exists with expanded set.
                    if (config != null && config.expanded) behaviour.I(3)
                    behaviour.addBottomSheetCallback(BottomSheetFragment.SheetStateCallback(owner, dialog))
                }
            }
        }
    }
}
