/*
 * Takes the result of a mobile sign-in started from VerifyMobileFragment; every outcome first
 * stops buttonAppearance's loading and re-enables the view tree. On success, the profile goes to
 * the activity tagged "mobile" along with the phone. A ServerException while isRetryAllowed is
 * false opens a retry dialog whose RetryAction gets the phone, country code and token, and any
 * other failure shows s as a toast.
 */
package app.dialog

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.api.ApiClient
import app.async.ResultCallback
import app.binding.VerifyMobileBinding
import app.error.ModalDialogs
import app.model.UserProfile
import app.util.ToastUtils
import app.view.ViewUtils
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment

class PhoneLoginCallback(
    val fragment: VerifyMobileFragment,
    val phone: String,
    val isRetryAllowed: Boolean,
    val countryCode: String,
    val token: String?
) : ResultCallback<UserProfile> {
    override fun onStart() {
        resetLoading()
    }

    override fun onFailure(e: Exception?, s: String?) {
        resetLoading()
        if (!isRetryAllowed && e is ApiClient.ServerException) {
            ModalDialogs.showRetryDialog(
                fragment.activity,
                e.message,
                true,
                RetryAction(fragment, phone, countryCode, token)
            )
        } else {
            ToastUtils.showToast(fragment.activity, s)
        }
    }

    override fun onSuccess2(profile: UserProfile, s: String?) {
        resetLoading()
        fragment.activity.finishWithProfile("mobile", phone, profile)
    }

    fun resetLoading() {
        val binding: VerifyMobileBinding = fragment.binding
        binding.buttonAppearance.setLoading(false)
        val root: CoordinatorLayout = binding.root
        ViewUtils.setEnabledTree(root, true)
    }
}
