/*
 * Handles the two buttons of the profile completion form, chosen by mode: 0 goes back, and any
 * other value saves. Saving reads the form, with gender, avatar Uri and avatar-removal flag taken
 * from view tags. When the fragment is mandatory, it checks the fields in order and stops at the
 * first failure. An unchanged profile is reported at once without an upload. Otherwise the UI is
 * locked, an edited clone of the profile goes to an UploadQuizTask, and ProfileSaveCallback
 * finishes the flow.
 */
package app.dialog

import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.auth.UserAccountManager
import app.model.Gender
import app.util.ToastUtils
import app.view.ViewUtils
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment
import quiz.tasks.UploadQuizTask
import androidx.core.os.bundleOf

class ProfileClickListener(private val profileFragment: ProfileCompleteFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> profileFragment.hostActivity.onBackPressedDispatcher.onBackPressed()
            else -> {
                val account = UserAccountManager.holder.getInstance()
                val profile = checkNotNull(account.getProfile())
                val name = profileFragment.binding.nicknameInput.text?.toString()
                val gender = profileFragment.binding.genderInput.getTag(R.id.data) as? Gender
                // Empty or non-numeric text yields null, so "abc" counts as no birth year.
                val birthdate = profileFragment.binding.birthYearInput.text?.toString()?.toIntOrNull()
                val avatarUri = profileFragment.binding.avatarImage.getTag(R.id.data) as? Uri
                // A missing tag counts as false.
                val avatarRemoved = profileFragment.binding.avatarImage.getTag(R.id.reset) as? Boolean ?: false
                if (profileFragment.mandatory) {

                    // Checks run in the order name, birth year, gender, and only the first failing
                    // field gets focus and a toast.
                    if (TextUtils.isEmpty(name)) {
                        profileFragment.binding.nicknameInput.requestFocus()
                        ToastUtils.showToast(profileFragment.hostActivity, R.string.error_register)
                        return
                    }
                    // Birth year is required only while its layout is visible.
                    if (profileFragment.binding.ageLayout.visibility == View.VISIBLE && birthdate == null) {
                        profileFragment.binding.birthYearInput.requestFocus()
                        ToastUtils.showToast(profileFragment.hostActivity, R.string.error_register)
                        return
                    }
                    if (gender == null) {
                        profileFragment.binding.genderInput.requestFocus()
                        ToastUtils.showToast(profileFragment.hostActivity, R.string.error_register)
                        return
                    }
                }
                if (!profileFragment.hasChanges()) {
                    // Status 0 marks "nothing saved" and carries the unmodified profile as JSON;
                    // ProfileSaveCallback uses status 1 after a save.
                    val result = bundleOf(Pair("status", 0), Pair("profile", AppGson.gson.toJson(profile)))
                    profileFragment.parentFragmentManager.setFragmentResult("profile_complete", result)
                    return
                }
                profileFragment.binding.submitButton.setLoading(true)
                ViewUtils.setEnabledTree(profileFragment.binding.root, false)
                // The clone is edited so the stored profile stays unchanged until the upload
                // succeeds.
                val clone = profile.clone()
                // When the fragment is not mandatory, these fields may be null and are written as
                // null.
                clone.nickname = name
                clone.gender = gender
                clone.birthYear = birthdate
                var task: UploadQuizTask? = null
                val path = avatarUri?.path
                // Removal wins over a picked image: if both are set, the avatar is cleared and no
                // file is uploaded.
                if (avatarRemoved) {
                    clone.avatar = null
                    task = UploadQuizTask(clone)
                } else if (path != null) {
                    task = UploadQuizTask(clone, path)
                } else {
                    task = UploadQuizTask(clone)
                }
                // The fragment keeps the task so it can be reached after this method returns.
                profileFragment.loadTask = task
                // The callback is attached before start so no result is delivered without it.
                task.callback = ProfileSaveCallback(profileFragment)
                task.start()
            }
        }
    }
}
