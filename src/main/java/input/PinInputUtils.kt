package input

import android.text.method.DigitsKeyListener
import android.view.View
import ir.caldenix.quiz.widget.PinEntryEditText

/** Input set-up of the SMS code field for the app's language. */
object PinInputUtils {
    /** Latin and Persian digits are accepted; the code is read back as Latin digits. */
    @JvmStatic
    fun setupFarsi(pin: PinEntryEditText) {
        pin.keyListener = DigitsKeyListener.getInstance("0123456789۰۱۲۳۴۵۶۷۸۹")
    }

    /** Latin and Arabic digits are accepted; the code is read back as Latin digits. */
    @JvmStatic
    fun setupArabic(pin: PinEntryEditText) {
        pin.keyListener = DigitsKeyListener.getInstance("0123456789٠١٢٣٤٥٦٧٨٩")
    }

    /** The code reads left to right in every language. */
    @JvmStatic
    fun setupDefault(pin: PinEntryEditText) {
        pin.textDirection = View.TEXT_DIRECTION_LTR
    }
}
