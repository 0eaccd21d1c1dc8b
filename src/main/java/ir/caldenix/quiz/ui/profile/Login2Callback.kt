/*
 * Handles an AccountResult request made from LoginFragment2. On success it saves the result as the
 * activation plan under cacheKey and relaunches AuthenticatorActivity; on failure it shows the
 * error message. In both cases the fragment's views are re-enabled.
 */
package ir.caldenix.quiz.ui.profile

import app.async.ResultCallback
import app.dialog.LoginFragment2
import app.model.AccountResult
import app.util.ToastUtils
import app.view.ViewUtils
import ir.caldenix.quiz.app.AppPreferences

class Login2Callback(
    private val cacheKey: String,
    private val fragment: LoginFragment2,
) : ResultCallback<AccountResult?> {
    override fun onStart() = hideLoading()

    override fun onSuccess2(result: AccountResult?, message: String?) {
        AppPreferences.instance.saveActivationPlan(cacheKey, result)
        AuthenticatorActivity.Launcher.launch(fragment.authenticatorActivity)
        hideLoading()
    }

    override fun onFailure(ex: Exception?, message: String?) {
        hideLoading()
        ToastUtils.showError(fragment.authenticatorActivity, message)
    }

    /**
     * Stops the phone field's spinner and enables every view in the fragment again.
     */
    private fun hideLoading() {
        fragment.binding.phoneItem.setLoading(false)
        ViewUtils.setEnabledTree(fragment.binding.root, true)
    }
}
