/*
 * A bottom sheet with two ways to link the account. Clicks on the Google button go to ClickHandler
 * kind 2, and clicks on the phone button go to ClickDispatcher kind 4. submit sends the typed
 * number through SyncTimestampTask and locks the phone form until the answer arrives. On success
 * it saves the returned plan, opens AuthenticatorActivity and closes the sheet. onCodeVerified
 * hands a returned profile to the account manager and closes the sheet.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import app.async.ResultCallback
import app.auth.UserAccountManager
import app.model.AccountResult
import app.model.UserProfile
import app.text.NumberFormats
import app.ui3.ClickHandler
import app.ui3.HostActivity
import app.util.ToastUtils
import app.view.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.caldenix.base.widget.LoadingButton
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity
import quiz.tasks.SyncTimestampTask
import ui.listeners.ClickDispatcher

/**
 * The settings' account sheet: links the account to Google (signInButton, through
 * HostActivity.requestSignIn) or to a phone number (input, then the code page of
 * AuthenticatorActivity). The host must be a HostActivity, checked in onAttach.
 */
class RegisterMobileBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var activity: HostActivity
    /**
     * This and input are set in onCreateView, so submit and its callbacks must only run after the
     * view exists.
     */
    lateinit var binding: Binding
    lateinit var input: EditText

    class Binding(
        val root: LinearLayout,
        val contentLayout: LinearLayout,
        val signInButton: LoadingButton,
        val registerLayout: LinearLayout,
        val loadingButton: LoadingButton,
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        /**
         * check throws IllegalStateException for any other host, so a wrong host fails at attach
         * rather than at a later cast.
         */
        check(hostActivity is HostActivity)
        this.activity = hostActivity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BottomSheetShowListener(dialog, this))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.sheet_register_mobile, container, false) as LinearLayout
        // requireViewById throws if an id is missing from the layout, so a mismatch fails here
        // instead of at first use.
        binding = Binding(
            root,
            ViewCompat.requireViewById<LinearLayout>(root, R.id.content_layout),
            ViewCompat.requireViewById<LoadingButton>(root, R.id.sign_in_button),
            ViewCompat.requireViewById<LinearLayout>(root, R.id.register_layout),
            ViewCompat.requireViewById<LoadingButton>(root, R.id.loading_button),
        )
        input = ViewCompat.requireViewById<EditText>(root, R.id.input)
        binding.signInButton.setOnClickListener(ClickHandler(2, this))
        binding.loadingButton.setOnClickListener(ClickDispatcher(4, this))
        return root
    }

    /** Asks a code for the number in [input]; on success the code page takes over. */
    fun submit(input: EditText) {
        // The digits are normalised once, so the same text is both sent to the server and saved
        // with the plan.
        val phoneNumber = NumberFormats.toEnglishDigits(input.text.toString())
        binding.loadingButton.setLoading(true)
        // The whole phone form is disabled so the number can't be edited or sent twice while the
        // request runs.
        ViewUtils.setEnabledTree(binding.registerLayout, false)
        SyncTimestampTask(phoneNumber).apply {
            callback = object : ResultCallback<AccountResult?> {
                // ApiRequest calls onStart before either outcome, so the spinner stops and the
                // form is re-enabled on success and failure alike.
                override fun onStart() {
                    binding.loadingButton.setLoading(false)
                    ViewUtils.setEnabledTree(binding.registerLayout, true)
                }

                override fun onFailure(e: Exception?, message: String?) {
                    // The sheet stays open here, with the form usable again for another try.
                    ToastUtils.showError(activity, message)
                }

                override fun onSuccess2(result: AccountResult?, message: String?) {
                    // AuthenticatorActivity routes to the code page from the saved plan.
                    AppPreferences.instance.saveActivationPlan(phoneNumber, result)
                    activity.startActivity(Intent(activity, AuthenticatorActivity::class.java))
                    // The sheet closes only after the code page has been started.
                    dismiss()
                }
            }
        }.start()
    }

    /** The account is linked: the profile the server returned is stored and the sheet closes. */
    fun onCodeVerified(provider: String, email: String?, profile: UserProfile) {
        // The profile is handed to the account manager before the sheet closes; provider and email
        // are not read.
        UserAccountManager.holder.getInstance().setProfile(profile)
        dismiss()
    }
}
