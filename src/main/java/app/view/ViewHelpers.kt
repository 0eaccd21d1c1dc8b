package app.view

import android.content.Context
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Input helpers of the login form. */
object ViewHelpers {
    /** The phone field takes Latin and Persian digits; it is read back as Latin digits. */
    @JvmStatic
    fun applyFarsi(input: EditText) {
        input.keyListener = DigitsKeyListener.getInstance("0123456789۰۱۲۳۴۵۶۷۸۹")
    }

    /** The phone field takes Latin and Arabic digits; it is read back as Latin digits. */
    @JvmStatic
    fun applyArabic(input: EditText) {
        input.keyListener = DigitsKeyListener.getInstance("0123456789٠١٢٣٤٥٦٧٨٩")
    }

    /** Focuses the field and opens the soft keyboard for it once it is laid out. */
    @JvmStatic
    fun showKeyboard(input: View) {
        input.requestFocus()
        input.post {
            val imm = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
