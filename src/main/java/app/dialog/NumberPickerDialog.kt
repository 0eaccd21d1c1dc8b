/*
 * Shows a bottom sheet listing one toggle button per number in items, inside a scrollable flex
 * grid, plus a confirm button that passes the selected number to onSelect and closes the sheet.
 * onCreate checks that the required views exist, fills the grid and selects initialSelection. Each
 * button is tagged with its Int, and selectNumber finds buttons by that tag to move the checked
 * state. The selection lives only in selected until confirm is pressed.
 */
package app.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import app.binding2.DrawableTransformer
import android.view.View
import androidx.viewbinding.ViewBindings
import app.text.NumberFormats
import ir.caldenix.quiz.R
import styling.DialogStyler
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

/** Shows a [BottomSheetDialog] for requesting the user to enter a number between a given range. */
class NumberPickerDialog(
        context: FragmentActivity,
        private val items: IntRange,
        private val initialSelection: Int?,
        val onSelect: BirthdateSelectedListener
) : BottomSheetDialog(context) {

    /**
     * Holds the root layout, scroll view and grid as first, second and third; the casts in this
     * class rely on that order.
     */
    lateinit var binding: DrawableTransformer
    var selected: Int? = null

    /**
     * Unchecks the button of the previous selection and checks the one tagged with number. When no
     * button carries that tag, for example a number outside items, none ends up checked, but
     * selected still takes the value. Repeating the current value returns at once, so it does not
     * scroll again.
     */
    fun selectNumber(number: Int?, scroll: Boolean) {
        if (selected == number) {
            return
        }
        selected?.let { (binding.third as FlexboxLayout).findViewWithTag<MaterialButton>(it)?.isChecked = false }
        this.selected = number
        (binding.third as FlexboxLayout).findViewWithTag<MaterialButton>(number)?.let { button ->
            button.isChecked = true
            if (scroll) {
                // Posted so that it runs after layout, when button.top holds the button's
                // position. Only the initial selection asks for this; taps pass false.
                button.post { (binding.second as NestedScrollView).smoothScrollTo(0, button.top) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply custom styling to the dialog
        DialogStyler.apply(this)
        // Type 0 makes SheetShowListener treat this as a NumberPickerDialog and expand the sheet
        // once it is shown.
        setOnShowListener(SheetShowListener(this, 0))
        val contentView = layoutInflater.inflate(R.layout.number_picker_dialog, null, false)
        // Id of the first required child that could not be found
        var missingId = R.id.confirm_button
        val confirmButton = ViewBindings.findChildViewById<MaterialButton>(contentView, R.id.confirm_button)
        if (confirmButton != null) {
            missingId = R.id.scroll_view
            val scrollView = ViewBindings.findChildViewById<NestedScrollView>(contentView, R.id.scroll_view)
            if (scrollView != null) {
                missingId = R.id.toolbar
                if (ViewBindings.findChildViewById<MaterialToolbar>(contentView, R.id.toolbar) != null) {
                    missingId = R.id.values_grid
                    val grid = ViewBindings.findChildViewById<FlexboxLayout>(contentView, R.id.values_grid)
                    if (grid != null) {
                        binding = DrawableTransformer(contentView as LinearLayout, confirmButton, scrollView, grid)
                        // The picked number goes to onSelect, then the sheet closes.
                        confirmButton.setOnClickListener {
                            onSelect.onNumberSelected(selected)
                            dismiss()
                        }
                        for (number in items) {
                            // Inflating with a null parent drops the layout params from the
                            // component XML, so wrap-content flex params are given explicitly when
                            // the button is added.
                            val child = layoutInflater.inflate(R.layout.number_picker_component, null) as MaterialButton
                            child.text = NumberFormats.reshapeDigits(number.toString())
                            // The tag is a boxed Int, so findViewWithTag matches it by equality.
                            // For items 1..3 the buttons carry the tags 1, 2 and 3.
                            child.tag = number
                            child.setOnClickListener { selectNumber(it.tag as Int, false) }
                            val lp = FlexboxLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            (binding.third as FlexboxLayout).addView(child, lp)
                        }
                        selectNumber(initialSelection, true)
                        setContentView(binding.first as View)
                        return
                    }
                }
            }
        }
        // Reached when any lookup fails; missingId holds the first ID in check order that was not
        // found.
        val resourceName = contentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
