/*
 * Receives the outcome of the profile upload started by ProfileClickListener. On success it stores
 * the returned profile in the account and posts a "profile_complete" result with status 1 and the
 * profile as JSON. On failure it shows the message as a toast. Every path, start included, stops
 * the submit button's loading state and re-enables the form.
 */
package app.dialog

import app.auth.UserAccountManager
import app.async.ResultCallback
import app.model.UserProfile
import app.util.ToastUtils
import app.view.ViewUtils
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment
import androidx.core.os.bundleOf

class ProfileSaveCallback(private val fragment: ProfileCompleteFragment) : ResultCallback<UserProfile> {
    override fun onStart() {
        hideLoading()
    }

    override fun onFailure(e: Exception?, message: String?) {
        hideLoading()
        ToastUtils.showToast(fragment.hostActivity, message)
    }

    override fun onSuccess2(value: UserProfile?, message: String?) {
        // Throws IllegalStateException on a null value, before the account or the result is
        // touched.
        val profile = checkNotNull(value)
        val account = UserAccountManager.holder.getInstance()
        account.setProfile(profile)
        val result = bundleOf(Pair("status", 1), Pair("profile", AppGson.gson.toJson(profile)))
        fragment.parentFragmentManager.setFragmentResult("profile_complete", result)
        // Runs after the result is posted, so the form is re-enabled only once the outcome is
        // published.
        hideLoading()
    }

    fun hideLoading() {
        fragment.binding.submitButton.setLoading(false)
        ViewUtils.setEnabledTree(fragment.binding.root, true)
    }
}
