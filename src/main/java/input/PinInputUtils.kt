package input

import android.view.View
import app.view.ViewHelpers
import ir.caldenix.quiz.widget.PinEntryEditText

/** Input set-up of the SMS code field for the app's language. */
object PinInputUtils {
    /** Latin and Persian digits are accepted, as in the phone field. */
    @JvmStatic
    fun setupFarsi(pin: PinEntryEditText) = ViewHelpers.applyFarsi(pin)

    /** Latin and Arabic digits are accepted, as in the phone field. */
    @JvmStatic
    fun setupArabic(pin: PinEntryEditText) = ViewHelpers.applyArabic(pin)

    /** The code reads left to right in every language. */
    @JvmStatic
    fun setupDefault(pin: PinEntryEditText) {
        pin.textDirection = View.TEXT_DIRECTION_LTR
    }
}
