/*
 * Caps the field's length with an InputFilter and calls the listener from a text watcher whenever
 * the text reaches exactly that length. Nothing is reported until setMaxLength is given a positive
 * value. Zero or less removes the cap and stops the callback.
 */
package ir.caldenix.quiz.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.view.SimpleTextWatcher

/**
 * The field for the SMS code: holds at most maxLength characters and tells its listener once that
 * many are entered.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnPinEnteredListener {
        fun onPinEntered()
    }

    private var maxLength = 0
    private var listener: OnPinEnteredListener? = null

    init {
        addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // This fires on every change that leaves the field full. For example, with
                // maxLength 6, typing the sixth digit fires, and retyping a digit in a full field
                // fires again.
                if (maxLength > 0 && s.length == maxLength) {
                    listener?.onPinEntered()
                }
            }
        })
    }

    fun setMaxLength(length: Int) {
        maxLength = length
        // This replaces every filter on the field, not only an earlier length filter.
        filters = if (length > 0) arrayOf(InputFilter.LengthFilter(length)) else arrayOf()
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener?) {
        this.listener = listener
    }
}
