package pin

import app.binding.VerifyMobileBinding
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment
import ir.caldenix.quiz.widget.PinEntryEditText

/** A full code enables verify and sends the code at once. */
class PinEnteredListener(
    private val binding: VerifyMobileBinding,
    private val fragment: VerifyMobileFragment
) : PinEntryEditText.OnPinEnteredListener {
    override fun onPinEntered() {
        binding.buttonAppearance.isEnabled = true
        fragment.verifyEnteredCode()
    }
}
