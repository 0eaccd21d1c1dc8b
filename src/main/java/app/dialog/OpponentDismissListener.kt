package app.dialog

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment

/**
 * The answer of the SMS user consent screen: a shared message goes to VerifyMobileFragment, which
 * takes the code from it.
 */
class OpponentDismissListener(val target: Any?) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            (target as VerifyMobileFragment).fillCodeFromSms(data)
        }
    }
}
