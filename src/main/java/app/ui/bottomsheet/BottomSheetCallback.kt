/*
 * Declares the three events a bottom sheet fragment reports: shown, hidden and menu item selected.
 * The nested class gives empty handlers.
 */
package app.ui.bottomsheet

import android.view.MenuItem

interface BottomSheetCallback {
    fun onSheetShown(bottomSheet: BottomSheetFragment)

    fun onSheetHidden(bottomSheet: BottomSheetFragment)

    fun onMenuItemSelected(bottomSheet: BottomSheetFragment, item: MenuItem)

    /**
     * Ignores all events; subclasses may still handle menu item selection.
     */
    open class NoOpBottomSheetCallback : BottomSheetCallback {
        // Final, so subclasses cannot react to show or hide events.
        final override fun onSheetShown(bottomSheet: BottomSheetFragment) {
        }

        final override fun onSheetHidden(bottomSheet: BottomSheetFragment) {
        }

        override fun onMenuItemSelected(bottomSheet: BottomSheetFragment, item: MenuItem) {
        }
    }
}
