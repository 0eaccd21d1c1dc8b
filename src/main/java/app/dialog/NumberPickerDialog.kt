package app.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import app.binding2.DrawableTransformer
import app.text.DigitFormatter
import app.ui.DialogStyler
import app.util.ViewUtilsCompat
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

/** Shows a [BottomSheetDialog] for requesting the user to enter a number between a given range. */
class NumberPickerDialog(
        context: FragmentActivity,
        private val items: IntRange,
        private val initialSelection: Int?,
        private val onSelect: BirthdateSelectedListener
) : BottomSheetDialog(context) {

    private lateinit var binding: DrawableTransformer
    private var selected: Int? = null

    fun selectNumber(number: Int?, scroll: Boolean) {
        // Repeating the current selection does nothing, which also skips the scroll.
        if (selected == number) {
            return
        }
        // Unchecks the old button before selected is overwritten, because its tag is needed to
        // find it.
        selected?.let { binding.third.findViewWithTag<MaterialButton>(it)?.isChecked = false }
        this.selected = number
        // A number with no button, such as null or a value outside items, only clears the
        // selection.
        binding.third.findViewWithTag<MaterialButton>(number)?.let { button ->
            button.isChecked = true
            if (scroll) {
                // Posted so the scroll runs after layout, when button.top holds the button's
                // position in the grid.
                button.post { binding.second.smoothScrollTo(0, button.top) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply custom styling to the dialog
        DialogStyler.style(this)
        setOnShowListener(SheetShowListener(this, 0))
        val contentView = layoutInflater.inflate(R.layout.number_picker_dialog, null, false)
        // Id of the first required child that could not be found
        var missingId = R.id.confirm_button
        val confirmButton = ViewUtilsCompat.findChildViewById(contentView, R.id.confirm_button) as MaterialButton?
        if (confirmButton != null) {
            missingId = R.id.scroll_view
            val scrollView = ViewUtilsCompat.findChildViewById(contentView, R.id.scroll_view) as NestedScrollView?
            if (scrollView != null) {
                missingId = R.id.toolbar
                if ((ViewUtilsCompat.findChildViewById(contentView, R.id.toolbar) as MaterialToolbar?) != null) {
                    missingId = R.id.values_grid
                    val grid = ViewUtilsCompat.findChildViewById(contentView, R.id.values_grid) as FlexboxLayout?
                    if (grid != null) {
                        binding = DrawableTransformer(contentView as LinearLayout, confirmButton, scrollView, grid)
                        confirmButton.setOnClickListener { dismiss() }
                        // One button per value in items; an empty range leaves the grid empty.
                        for (number in items) {
                            val child = layoutInflater.inflate(R.layout.number_picker_component, null) as MaterialButton
                            child.text = DigitFormatter.formatForDisplay(number.toString())
                            // The tag is the boxed number; findViewWithTag matches by equals,
                            // which is how selectNumber finds this button.
                            child.tag = number
                            child.setOnClickListener { selectNumber(it.tag as Int, false) }
                            val lp = FlexboxLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            binding.third.addView(child, lp)
                        }
                        // Called after the buttons exist so the initial value can be checked and
                        // scrolled to.
                        selectNumber(initialSelection, true)
                        setContentView(binding.first)
                        return
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId holds the first missing view.
        val resourceName = contentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
