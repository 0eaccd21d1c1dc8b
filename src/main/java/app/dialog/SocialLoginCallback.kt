/*
 * Reacts to a Google sign-in result for a RegisterMobileBottomSheet. Each outcome stops the button
 * spinner and re-enables the content. Failures show the given message as a toast; success forwards
 * the account to onCodeVerified.
 */
package app.dialog

import app.async.ResultCallback
import app.auth.CredentialHelper.AccountInfo
import app.view.ViewUtils
import app.util.ToastUtils

/** Callback of the Google sign-in started from a [RegisterMobileBottomSheet]. */
class SocialLoginCallback(private val fragment: RegisterMobileBottomSheet) : ResultCallback<AccountInfo> {

    override fun onStart() {
        hideLoading()
    }

    override fun onFailure(e: Exception?, defaultMessage: String?) {
        hideLoading()
        ToastUtils.showToast(fragment.activity, defaultMessage)
    }

    override fun onSuccess2(result: AccountInfo?, msg: String?) {
        val account = result
        hideLoading()
        // A null result throws NullPointerException here. The provider string "google" is passed
        // with the email and account.
        fragment.onCodeVerified("google", account!!.email, account.account)
    }

    fun hideLoading() {
        val binding = fragment.binding
        binding.signInButton.setLoading(false)
        ViewUtils.setEnabledTree(binding.contentLayout, true)
    }
}
