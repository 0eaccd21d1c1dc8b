/*
 * While loading, the button's icon becomes an animated spinner coloured like its text, and clicks
 * are blocked until loading is turned off. Only setLoading changes isLoading.
 */
package ir.caldenix.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.button.MaterialButton

/**
 * A MaterialButton that can show a spinner in place of its icon while a request runs; it takes no
 * clicks meanwhile.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    var isLoading = false
        private set

    fun setLoading(loading: Boolean) {
        // A repeated call with the same state returns here, so a second true does not replace a
        // running spinner.
        if (loading == isLoading) {
            return
        }
        isLoading = loading
        if (loading) {
            val spinner = CircularProgressDrawable(context)
            spinner.setStyle(CircularProgressDrawable.DEFAULT)
            // The colour is read once, when loading starts, so a later change to the text colour
            // does not reach the spinner.
            spinner.setColorSchemeColors(currentTextColor)
            icon = spinner
            spinner.start()
        } else {
            (icon as? CircularProgressDrawable)?.stop()
            icon = null
        }
        isClickable = !loading
    }
}
