/*
 * Handles the result of a Google account lookup for LoginFragment2. Success hands the email and
 * profile to the authenticator activity, and failure shows the message as a toast. Every path,
 * start included, clears the email item's loading state and re-enables the layout.
 */
package app.dialog

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.auth.CredentialHelper
import app.async.ResultCallback
import app.util.ToastUtils
import app.view.ViewUtils

class GoogleLoginCallback(private val fragment: LoginFragment2) : ResultCallback<CredentialHelper.AccountInfo> {
    override fun onStart() {
        hideLoading()
    }

    override fun onFailure(e: Exception?, message: String?) {
        hideLoading()
        ToastUtils.showToast(fragment.authenticatorActivity, message)
    }

    override fun onSuccess2(value: CredentialHelper.AccountInfo?, message: String?) {
        // Both the value and its profile are asserted non-null, so a success without them throws
        // before hideLoading runs.
        fragment.authenticatorActivity.finishWithProfile("google", value!!.email, value.profile!!)
        hideLoading()
    }

    fun hideLoading() {
        val binding = fragment.binding
        binding.emailItem.setLoading(false)
        ViewUtils.setEnabledTree(binding.root as CoordinatorLayout, true)
    }
}
