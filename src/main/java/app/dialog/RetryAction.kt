package app.dialog

import android.content.DialogInterface
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment

/**
 * The retry of a refused phone activation: the same code is sent again with delete_session, so
 * the server ends the account's session on another device.
 */
class RetryAction(
    val fragment: VerifyMobileFragment,
    val phone: String,
    val code: String,
    val token: String?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startVerification(phone, code, token, true)
        }
    }
}
