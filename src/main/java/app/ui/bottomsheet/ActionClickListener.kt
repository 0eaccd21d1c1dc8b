/*
 * Runs one of nine click actions, chosen by the integer kind given at construction and applied to
 * the payload object. Each branch casts payload to the type it needs, so a kind paired with the
 * wrong payload type throws ClassCastException on click, not when the listener is built. The
 * actions close sheets and dialogs, start Google or phone login, open an opponent's profile, show
 * a message dialog, toggle the emoji picker, or return to the home screen. Kinds 0 to 7 are
 * matched by value, and every other value takes the home-screen branch.
 */
package app.ui.bottomsheet

import android.os.Bundle
import android.view.View
import app.auth.UserAccountManager
import app.dialog.GenderSheetDialog
import app.dialog.GoogleLoginCallback
import app.dialog.LoginFragment2
import app.features.FeatureFlags
import config.LocalizedStrings
import app.ui3.HtmlText
import app.ui.common.ButtonSheetDialog
import app.view.ViewUtils
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.quizup.ui.EmojiPickerDialog
import ir.caldenix.quiz.quizup.ui.MatchHistoryFragment
import ir.caldenix.quiz.quizup.ui.ProfileActivity
import ir.caldenix.quiz.quizup.ui.QuizFragment2
import ir.caldenix.quiz.quizup.ui.QuizUpFragment
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment
import ir.caldenix.quiz.quizup.ui.RankingPeriod
import ir.caldenix.quiz.ui.profile.Login2Callback
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment
import quiz.tasks.SyncTimestampTask

/**
 * Click listener whose action is chosen by [kind]; [payload] is the object that action works on.
 */
class ActionClickListener(@JvmField val kind: Int, @JvmField val payload: Any?) :
    View.OnClickListener {
    /**
     * Kind and payload stay fixed, but the cast is checked again on every click.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 closes the bottom sheet passed in as payload.
            0 -> (payload as BottomSheetFragment).dismiss()

            1 -> {
                val fragment = payload as LoginFragment2
                val activity = fragment.authenticatorActivity
                // The click is logged before the id check, so a click on any other view id is
                // logged and then does nothing.
                ir.caldenix.quiz.app.AnalyticsLogger.logButtonClick(activity, "LoginFragment2", view)

                when (view.id) {
                    R.id.mListItemCardView2 -> {
                        // Show loading and disable interactions
                        fragment.binding.emailItem.setLoading(true)
                        // Disabling the whole tree from the root blocks other options while the
                        // sign-in request is pending.
                        ViewUtils.setEnabledTree(fragment.binding.root, false)
                        val googleLoginCallback =
                            GoogleLoginCallback(fragment)
                        // The result goes to a GoogleLoginCallback bound to this fragment.
                        activity.requestSignIn(activity, googleLoginCallback)
                    }
                    R.id.cListItemCardView1 -> {
                        // The phone number must be a String tag under data; a missing tag makes
                        // this cast throw.
                        val phoneNumber = view.getTag(R.id.data) as String
                        Bundle().apply { putString("mobile_number", phoneNumber) }
                        // Show loading and disable interactions
                        fragment.binding.phoneItem.setLoading(true)
                        ViewUtils.setEnabledTree(fragment.binding.root, false)
                        // The task is stored on the fragment, and its callback is attached before
                        // start() so a result from the task has a receiver.
                        val task = SyncTimestampTask(phoneNumber)
                        fragment.loginTask = task
                        task.callback = Login2Callback(phoneNumber, fragment)
                        task.start()
                    }
                    R.id.cancelButton -> {
                        // Cancel asks the shared account manager instance to show its login dialog
                        // on the activity.
                        UserAccountManager.holder.getInstance().showLoginDialog(activity)
                    }
                }
            }

            2 -> {
                val dialog = payload as GenderSheetDialog
                // The listener gets the dialog's current gender before the dialog closes.
                dialog.listener.onGenderSelected(dialog.gender)
                dialog.dismiss()
            }

            3 -> {
                val fragment = payload as VerifyMobileFragment
                // Back presses go through the dispatcher, so any registered back callbacks run as
                // they would for a real back press.
                fragment.activity.onBackPressedDispatcher.onBackPressed()
            }

            4 -> {
                val dialog = payload as EmojiPickerDialog
                dialog.dismiss()
            }

            5 -> {
                // The payload is the row view, and its data tag holds the history item; a null
                // match makes the !! below throw.
                val itemView = payload as View
                val item =
                    itemView.getTag(R.id.data) as MatchHistoryFragment.MatchHistoryItem
                // An opponent with a full profile is opened directly; otherwise the profile is
                // loaded by caldenixId with the overall ranking period.
                if (item.match!!.opponent.hasFullProfile())
                    ProfileActivity.start(
                        view.context,
                        item.match!!.opponent
                    )
                else
                    ProfileActivity.startById(
                        itemView.context,
                        item.match!!.opponent.caldenixId,
                        RankingPeriod.OVERALL
                    )
            }

            6 -> {
                val fragment = payload as QuizUpFragment
                // A missing flag, a null state value or a JSON parse failure all leave
                // localizedStrings null.
                val flag = FeatureFlags.Flags.client.getFlag("app_strings_localized")
                val localizedStrings =
                    flag?.stateValue?.let {
                        try {
                            AppGson.gson.fromJson(
                                it,
                                LocalizedStrings::class.java
                            )
                        } catch (e: Exception) {
                            // Parse errors are swallowed, so bad flag JSON only leads to the
                            // built-in text.
                            null
                        }
                    }
                ButtonSheetDialog.Builder(fragment.requireActivity())
                    .apply {
                        // The flag's HTML text wins if present; if the flag is absent, the message
                        // is the AutoEndDisabledMessage resource.
                        message = localizedStrings?.autoEndDisabledMessage?.let { HtmlText.fromHtml(it) }
                            ?: fragment.requireActivity().getText(R.string.AutoEndDisabledMessage)
                    }
                    .create()
                    .show()
            }

            7 -> {
                val fragment = payload as QuizFragment2
                // If a fragment is found under "o", it is dismissed instead of showing a new picker;
                // the cast throws if it is not an EmojiPickerDialog.
                if (fragment.activity.supportFragmentManager.findFragmentByTag("o") != null) {
                    (fragment.activity.supportFragmentManager
                        .findFragmentByTag("o") as EmojiPickerDialog?)?.dismiss()
                } else {
                    EmojiPickerDialog.show(fragment.activity)
                }
            }

            else -> {
                // This catches every kind outside 0 to 7, for example 8 or -1.
                val fragment = payload as QuizUpHomeFragment
                // A new game drops the finished match's connection and goes back to the opponent
                // search, which connects afresh.
                fragment.quizViewModel.reset()
                fragment.activity.showHomeScreen()
            }
        }
    }
}
