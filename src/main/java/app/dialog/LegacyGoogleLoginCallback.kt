/*
 * Handles a Google account lookup result the same way as GoogleLoginCallback, but for
 * LoginFragment. Here the cancel button carries the loading state, and the submit state is
 * recomputed after re-enabling.
 */
package app.dialog

import app.auth.CredentialHelper
import app.async.ResultCallback
import app.util.ToastUtils
import app.view.ViewUtils

class LegacyGoogleLoginCallback(private val controller: LoginFragment) : ResultCallback<CredentialHelper.AccountInfo> {
    override fun onStart() {
        hideLoading()
    }

    override fun onFailure(e: Exception?, message: String?) {
        hideLoading()
        ToastUtils.showToast(controller.activity, message)
    }

    override fun onSuccess2(value: CredentialHelper.AccountInfo?, message: String?) {
        controller.activity.finishWithProfile("google", value!!.email, value.profile!!)
        hideLoading()
    }

    fun hideLoading() {
        controller.binding.cancelButton.setLoading(false)
        ViewUtils.setEnabledTree(controller.binding.root, true)
        // Runs after setEnabledTree, so the blanket enable does not overwrite what this call sets.
        LoginFragment.updateSubmitState(controller)
    }
}
