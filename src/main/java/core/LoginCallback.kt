package core

import android.os.Bundle
import app.login.LoginResultCallback
import app.util.ToastUtils
import ir.caldenix.quiz.splash.ui.WelcomeActivity

/**
 * Answers the welcome screen's account request: once the account has its token the next screen
 * starts; a failure shows its message and leaves the welcome open, so start can be pressed again.
 */
class LoginCallback(val activity: WelcomeActivity) : LoginResultCallback {

    override fun onSuccess(result: Bundle) {
        activity.startNextScreen()
    }

    override fun onFailure(e: Exception) {
        val message = e.message
        if (!message.isNullOrEmpty()) {
            ToastUtils.showToast(activity, message)
        }
    }
}
