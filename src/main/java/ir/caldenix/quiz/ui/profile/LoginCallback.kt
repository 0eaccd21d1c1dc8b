/*
 * Handles an AccountResult request made from LoginFragment. On success it saves the result as the
 * activation plan under cacheKey and relaunches AuthenticatorActivity; on failure it shows the
 * error message. In both cases the form is re-enabled.
 */
package ir.caldenix.quiz.ui.profile

import app.async.ResultCallback
import app.dialog.LoginFragment
import app.model.AccountResult
import app.util.ToastUtils
import app.view.ViewUtils
import ir.caldenix.quiz.app.AppPreferences

class LoginCallback(
    private val cacheKey: String,
    private val fragment: LoginFragment,
) : ResultCallback<AccountResult?> {
    override fun onStart() = hideLoading()

    override fun onSuccess2(result: AccountResult?, message: String?) {
        AppPreferences.instance.saveActivationPlan(cacheKey, result)
        AuthenticatorActivity.Launcher.launch(fragment.activity)
        hideLoading()
    }

    override fun onFailure(ex: Exception?, message: String?) {
        hideLoading()
        ToastUtils.showError(fragment.activity, message)
    }

    private fun hideLoading() {
        fragment.binding.deleteButton.setLoading(false)
        ViewUtils.setEnabledTree(fragment.binding.root, true)
        // Runs last, after the whole tree was enabled, so whatever submit state it applies is the
        // one that stays in place.
        LoginFragment.updateSubmitState(fragment)
    }
}
