package ir.caldenix.quiz.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A welcome-page language button (item_welcome_language): a checkable outlined button whose
 * selected state shows as checked, so the current language stands apart from the others.
 */
class CardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonOutlinedStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    init {
        isCheckable = true
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        isChecked = selected
    }
}
