/*
 * Dispatches clicks for several screens through one View.OnClickListener. Each branch casts target
 * to the one type it expects, so a kind paired with the wrong target fails with a
 * ClassCastException on the first click. Most branches forward a back press or dismiss a dialog.
 * Kinds 2 and 3 start sign-in or verification work and lock the UI while it runs, and kind 6
 * builds a language chooser. Any other kind toggles password masking on a text field held by
 * target.
 */
package app.ui3

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ArrayAdapter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.auth.CredentialHelper
import app.callbacks.LanguageSelectedCallback
import app.dialog.LoginFragment2
import app.dialog.RegisterMobileBottomSheet
import app.dialog.SocialLoginCallback
import app.dialog.VerificationCallback
import app.error.ChoiceListener
import app.view.ViewUtils
import ir.caldenix.base.widget.LoadingButton
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.quizup.ui.ProgressDialogFragment
import ir.caldenix.quiz.quizup.ui.QuizPagerFragment
import ir.caldenix.quiz.quizup.ui.SettingsFragment
import ir.caldenix.quiz.quizup.ui.UserProfileFragment
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment
import o4.q_2
import quiz.tasks.SyncTimestampTask

// kind selects which target type this listener serves
class ClickHandler(val kind: Int, val target: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (target as QuizTabFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
                return
            }
            1 -> {
                (target as LoginFragment2).authenticatorActivity.onBackPressedDispatcher.onBackPressed()
                return
            }
            // Shows the loading state and disables the whole content tree before handing off, so a
            // second sign-in can't be triggered meanwhile. The hosting activity must implement
            // SignInRequester, as HostActivity does, and the result goes to a SocialLoginCallback
            // bound to this fragment.
            2 -> {
                val fragment = target as RegisterMobileBottomSheet
                val host = fragment.activity as CredentialHelper.SignInRequester
                val b = fragment.binding
                b.signInButton.setLoading(true)
                ViewUtils.setEnabledTree(b.contentLayout, false)
                host.requestSignIn(fragment.activity, SocialLoginCallback(fragment))
                return
            }
            3 -> {
                val fragment = target as VerifyMobileFragment
                // Every click in this branch is logged before the view id is examined, including
                // clicks on ids that are then ignored.
                AnalyticsLogger.logButtonClick(fragment.activity, "VerifyMobileFragment", view)
                when (view.id) {
                    // Clears the two stored registration values before relaunching the
                    // authenticator, so the new flow starts without them.
                    2131296450 -> {
                        AppPreferences.instance.removeKey("registration_mobile")
                        AppPreferences.instance.removeKey("activation_plan")
                        AuthenticatorActivity.Launcher.launch(fragment.activity)
                        return
                    }
                    2131296471 -> {
                        val mobile = fragment.mobileNumber
                        val task = fragment.verifyTask
                        // A new task starts only when none exists or the previous one has
                        // FINISHED. A tap while a task is pending or running does nothing.
                        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                            val args = Bundle()
                            args.putString("mobile_number", mobile)
                            val b = fragment.binding
                            val sendButton = b.subtitleAppearance
                            sendButton.setLoading(true)
                            val root: CoordinatorLayout = b.root
                            ViewUtils.setEnabledTree(root, false)
                            // The task is stored on the fragment before start(), so a fast second
                            // tap sees it and stops at the guard above. VerificationCallback gets
                            // the same mobile number the task was built with.
                            SyncTimestampTask(mobile).run {
                                fragment.verifyTask = this
                                callback = VerificationCallback(mobile, fragment)
                                start()
                            }
                            return
                        }
                        return

                    }
                    2131296479 -> {
                        fragment.verifyEnteredCode()
                        return
                    }
                    else -> return
                }
            }
            4 -> {
                return (target as ProgressDialogFragment).dismiss()
            }
            5 -> {
                (target as UserProfileFragment).activity.onBackPressed()
                return
            }
            // The current language's position in Language.values() becomes the preselected row. If
            // the stored language is not in that array, indexOf gives -1 and no row is checked.
            6 -> {
                val settings = target as SettingsFragment
                val context = view.context
                val titleText = context.getString(2131886550)
                val languages =
                    AppPreferences.Language.values()
                val currentLanguageIndex = languages.indexOf(
                    AppPreferences.instance.language
                )
                val onItemSelectedListener =
                    LanguageSelectedCallback(2, settings)
                val items =
                    arrayOfNulls<CharSequence>(languages.size)
                val length = languages.size
                for (i in 0 until length) {
                    items[i] = languages[i].toString()
                }
                val builder =
                    MaterialAlertDialogBuilder(context)
                // The adapter lists the Language values themselves, so each row's text comes from
                // their toString(). ChoiceListener receives the same array, so list positions and
                // array positions match.
                val adapter = ArrayAdapter(
                    context,
                    2131493067,
                    2131297099,
                    languages
                )
                builder.setSingleChoiceItems(adapter, currentLanguageIndex, ChoiceListener(onItemSelectedListener, languages))
                builder.setCancelable(true)
                // A title is set only when the string resource resolves to non-empty text.
                if (!TextUtils.isEmpty(titleText)) {
                    builder.setTitle(titleText)
                }
                builder.create().show()
                return
            }
            7 -> {
                (target as QuizPagerFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
                return
            }
            else -> {
                // Flips between masked and plain text: an existing PasswordTransformationMethod is
                // removed, and anything else is replaced by the shared instance. The selection end
                // is read before the swap and set back afterwards, so the cursor stays where it
                // was. A negative value means there is no selection and is skipped.
                val input = target as q_2
                if (input.f != null) {
                    val selectionStart = input.f!!.selectionEnd
                    if (input.f != null && input.f!!.transformationMethod is PasswordTransformationMethod) {
                        input.f!!.transformationMethod = null
                    } else {
                        input.f!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionStart >= 0) {
                        input.f!!.setSelection(selectionStart)
                    }
                    input.q()
                }
            }
        }
    }
}
