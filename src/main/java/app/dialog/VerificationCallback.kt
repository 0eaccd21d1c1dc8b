/*
 * Takes an AccountResult requested for phone from VerifyMobileFragment; every outcome first stops
 * subtitleAppearance's loading and re-enables the view tree. On success, the result is saved under
 * the phone through AppPreferences before the fragment applies its activation time, while a
 * failure only shows s as a toast.
 */
package app.dialog

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.async.ResultCallback
import app.binding.VerifyMobileBinding
import app.model.AccountResult
import app.util.ToastUtils
import app.view.ViewUtils
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment

class VerificationCallback(val phone: String, val fragment: VerifyMobileFragment) :
    ResultCallback<AccountResult> {
    override fun onStart() {
        resetLoading()
    }

    override fun onFailure(e: Exception?, s: String?) {
        resetLoading()
        ToastUtils.showToast(fragment.activity, s)
    }

    override fun onSuccess2(result: AccountResult, s: String?) {
        resetLoading()
        AppPreferences.instance.saveActivationPlan(phone, result)
        fragment.applyActivationTime(result)
    }

    fun resetLoading() {
        val binding: VerifyMobileBinding = fragment.binding
        binding.subtitleAppearance.setLoading(false)
        val root: CoordinatorLayout = binding.root
        ViewUtils.setEnabledTree(root, true)
    }
}
