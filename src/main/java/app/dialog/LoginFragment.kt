/*
 * Shows the phone-entry step of sign-in inside an AuthenticatorActivity, which onAttach stores and
 * requires as the host. onCreateView looks up each required view by id and throws, naming the
 * first one missing; it then wires the toolbar to ClickHandler and the buttons and terms link to
 * one shared ViewClickListener. While the user types, PhoneTextWatcher caps the input length and
 * enables deleteButton only for a complete number, and updateSubmitState applies the same rule
 * again after a request settles. requestLogin runs a FetchInfoTask for a guest sign-in and hands
 * the profile back to the activity, and onDestroyView cancels any task still held.
 */
package app.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.auth.UserAccountManager
import app.async.ConfirmAction
import app.async.ResultCallback
import app.binding2.FormViewHolder
import app.error.ModalDialogs
import ui.listeners.ViewClickListener
import app.model.UserProfile
import app.text.NumberFormats
import app.util.ToastUtils
import app.view.SimpleTextWatcher
import app.view.ViewHelpers
import app.view.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ir.caldenix.base.widget.LoadingButton
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity
import quiz.tasks.FetchInfoTask
import quiz.tasks.SyncTimestampTask
import java.net.UnknownHostException

class LoginFragment : Fragment() {
    /**
     * Set in onAttach and read by ClickHandler type 0, by onResume and by the login callbacks; any
     * use before onAttach throws.
     */
    internal lateinit var activity: AuthenticatorActivity
    /**
     * Assigned in onCreateView; PhoneTextWatcher, requestLogin and updateSubmitState all read it,
     * so none of them may run before the view exists.
     */
    lateinit var binding: FormViewHolder

    /**
     * Cancelled in onDestroyView when set.
     */
    var verifyTask: SyncTimestampTask? = null
    var guestLoginTask: FetchInfoTask? = null
    /**
     * One instance is shared by closeButton, deleteButton, saveButton and loginTerms.
     */
    val clickListener: View.OnClickListener = ViewClickListener(2, this)

    /**
     * On every edit, keeps the field's length cap and deleteButton in step with the typed number.
     */
    class PhoneTextWatcher(private val binding: FormViewHolder) : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) {
            // Digits are normalised by NumberFormats.toEnglishDigits before the leading-zero and
            // length checks.
            val value = NumberFormats.toEnglishDigits(editable.toString())
            // 11 digits with a leading zero, 10 without
            val maxLength = if (value.startsWith("0")) 11 else 10
            val input = binding.input
            val filters = input.filters
            // Any existing LengthFilter is dropped and all other filters are kept, so exactly one
            // length cap applies after each edit instead of caps piling up.
            val newFilters = ArrayList<InputFilter>()
            for (filter in filters) {
                if (filter !is InputFilter.LengthFilter) {
                    newFilters.add(filter)
                }
            }
            input.filters = newFilters.plus(InputFilter.LengthFilter(maxLength)).toTypedArray()
            // For "09121234567" the cap is 11 and the length is 11, so the button is enabled;
            // "0912123456" has only 10 characters and leaves it disabled.
            binding.deleteButton.isEnabled = value.length == maxLength
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        // check throws IllegalStateException when the host is any other activity.
        check(hostActivity is AuthenticatorActivity)
        this.activity = hostActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the view itself; viewGroup only
        // supplies layout params.
        val inflate = inflater.inflate(R.layout.fragment_login, viewGroup, false)
        // i holds the id of the first view found missing, for the message thrown at the end.
        val i: Int
        // Each lookup runs only when every earlier one succeeded; the first null sets i and skips
        // straight to the throw.
        val appBarLayout = ViewBindings.findChildViewById<AppBarLayout>(inflate, R.id.app_bar_layout)
        if (appBarLayout != null) {
            // The local saveButton is bound from R.id.delete_button and deleteButton from
            // R.id.save_button, and FormViewHolder receives them in that order.
            val saveButton = ViewBindings.findChildViewById<LoadingButton>(inflate, R.id.delete_button)
            if (saveButton != null) {
                val deleteButton = ViewBindings.findChildViewById<LoadingButton>(inflate, R.id.save_button)
                if (deleteButton != null) {
                    val closeButton = ViewBindings.findChildViewById<LoadingButton>(inflate, R.id.close_button)
                    if (closeButton != null) {
                        // edittext, like appBarLayout, animTitle, whyUs and inputLayout, must
                        // exist for the screen to open but is not passed to FormViewHolder.
                        val edittext = ViewBindings.findChildViewById<View>(inflate, R.id.edittext)
                        if (edittext != null) {
                            val loadingFragment = ViewBindings.findChildViewById<FrameLayout>(inflate, R.id.loading_fragment)
                            if (loadingFragment != null) {
                                val input = ViewBindings.findChildViewById<TextInputEditText>(inflate, R.id.input)
                                if (input != null) {
                                    val inputLayout = ViewBindings.findChildViewById<TextInputLayout>(inflate, R.id.input_layout)
                                    if (inputLayout != null) {
                                        val linearLayout = ViewBindings.findChildViewById<ConstraintLayout>(inflate, R.id.linear_layout)
                                        if (linearLayout != null) {
                                            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(inflate, R.id.toolbar)
                                            if (toolbar != null) {
                                                val animTitle = ViewBindings.findChildViewById<TextView>(inflate, R.id.anim_title)
                                                if (animTitle != null) {
                                                    val whyUs = ViewBindings.findChildViewById<TextView>(inflate, R.id.why_us)
                                                    if (whyUs != null) {
                                                        val loginTerms = ViewBindings.findChildViewById<TextView>(inflate, R.id.login_terms)
                                                        if (loginTerms != null) {
                                                            val titleText = ViewBindings.findChildViewById<TextView>(inflate, R.id.title_text)
                                                            if (titleText != null) {
                                                                // The inflated root must be a CoordinatorLayout, or
                                                                // this cast throws.
                                                                binding = FormViewHolder(inflate as CoordinatorLayout, saveButton, deleteButton, closeButton, loadingFragment, input, linearLayout, toolbar, loginTerms, titleText)
                                                                // Both containers are shown whatever the language is
                                                                activity
                                                                AppPreferences.instance.language
                                                                linearLayout.setVisibility(View.VISIBLE)
                                                                activity
                                                                AppPreferences.instance.language
                                                                loadingFragment.setVisibility(View.VISIBLE)
                                                                // Toolbar navigation goes through ClickHandler type
                                                                // 0, which passes the press to the activity's back
                                                                // dispatcher.
                                                                toolbar.setNavigationOnClickListener(ClickHandler(0, this))
                                                                closeButton.setEnabled(false)
                                                                closeButton.setOnClickListener(clickListener)
                                                                deleteButton.setOnClickListener(clickListener)
                                                                saveButton.setOnClickListener(clickListener)
                                                                // A signed-in user doesn't see saveButton and gets
                                                                // the please_add_phone title instead.
                                                                if (UserAccountManager.holder.getInstance().isLoggedIn()) {
                                                                    saveButton.setVisibility(View.GONE)
                                                                    titleText.setText(R.string.please_add_phone)
                                                                }
                                                                val builder = SpannableStringBuilder(getString(R.string.please_phone))
                                                                // The hint is shrunk to 80% and set in normal style
                                                                // across its whole length, from 0 to builder.length.
                                                                builder.setSpan(RelativeSizeSpan(0.8f), 0, builder.length, 33)
                                                                builder.setSpan(StyleSpan(Typeface.NORMAL), 0, builder.length, 33)
                                                                input.setHint(builder)
                                                                // Farsi and Arabic each get their own input helper;
                                                                // every other language leaves the field as it is.
                                                                when (AppPreferences.instance.language) {
                                                                    AppPreferences.Language.FA -> {
                                                                        ViewHelpers.applyFarsi(input)
                                                                    }
                                                                    AppPreferences.Language.AR -> {
                                                                        ViewHelpers.applyArabic(input)
                                                                    }
                                                                    else -> {
                                                                    }
                                                                }
                                                                // Added only after binding is assigned, because the
                                                                // watcher keeps that binding.
                                                                input.addTextChangedListener(PhoneTextWatcher(binding))
                                                                ViewHelpers.showKeyboard(input)
                                                                loginTerms.setOnClickListener(clickListener)
                                                                return binding.root
                                                            }
                                                            i = R.id.title_text
                                                        } else {
                                                            i = R.id.login_terms
                                                        }
                                                    } else {
                                                        i = R.id.why_us
                                                    }
                                                } else {
                                                    i = R.id.anim_title
                                                }
                                            } else {
                                                i = R.id.toolbar
                                            }
                                        } else {
                                            i = R.id.linear_layout
                                        }
                                    } else {
                                        i = R.id.input_layout
                                    }
                                } else {
                                    i = R.id.input
                                }
                            } else {
                                i = R.id.loading_fragment
                            }
                        } else {
                            i = R.id.edittext
                        }
                    } else {
                        i = R.id.close_button
                    }
                } else {
                    i = R.id.save_button
                }
            } else {
                i = R.id.delete_button
            }
        } else {
            i = R.id.app_bar_layout
        }
        // Reached only when a lookup failed; for example, if the toolbar is absent, the message
        // ends with the resource name of R.id.toolbar.
        throw NullPointerException("Missing required view with ID: " + inflate.getResources().getResourceName(i))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tasks still running are cancelled along with the view, since their callbacks work on
        // views in binding.
        verifyTask?.cancel(true)
        guestLoginTask?.cancel(true)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logScreenView(this.activity, "LoginFragment")
    }

    /**
     * Starts the guest sign-in: saveButton shows loading and the whole view tree is disabled until
     * a callback calls resetLoading.
     */
    fun requestLogin() {
        binding.saveButton.setLoading(true)
        ViewUtils.setEnabledTree(binding.root, false)
        val fetchInfoTask = FetchInfoTask()
        // Kept in guestLoginTask so that onDestroyView can cancel it.
        this.guestLoginTask = fetchInfoTask
        // onStart, onFailure and onSuccess2 each call resetLoading, so the tree is re-enabled on
        // every path.
        fetchInfoTask.callback = object : ResultCallback<UserProfile> {
            override fun onStart() {
                resetLoading()
            }

            override fun onFailure(e: Exception?, s: String?) {
                resetLoading()
                // An UnknownHostException opens a confirm dialog whose buttons are handled by
                // ConfirmAction(2, this fragment); any other failure shows s as a toast.
                if (e is UnknownHostException) {
                    val activity = activity
                    val dialogListener = ConfirmAction(2, this@LoginFragment)
                    ModalDialogs.showConfirmDialog(
                        activity,
                        activity.getText(R.string.check_connection),
                        activity.getString(R.string.no_internet),
                        activity.getString(R.string.done),
                        activity.getString(R.string.connection_settings),
                        false,
                        dialogListener
                    )
                } else {
                    ToastUtils.showToast(activity, s)
                }
            }

            override fun onSuccess2(profile: UserProfile, s: String?) {
                // The profile reaches the activity tagged "guest" with a null phone, before the
                // loading state is reset.
                activity.finishWithProfile("guest", null, profile)
                resetLoading()
            }

            // The tree is re-enabled first and updateSubmitState runs last, so deleteButton ends
            // up following the phone-length rule rather than the blanket re-enable.
            fun resetLoading() {
                val binding = binding
                binding.saveButton.setLoading(false)
                val root: CoordinatorLayout = binding.root
                ViewUtils.setEnabledTree(root, true)
                updateSubmitState(this@LoginFragment)
            }
        }
        fetchInfoTask.start()
    }

    companion object {
        /**
         * Applies the same rule as PhoneTextWatcher, on demand, to whatever the field holds at
         * that moment.
         */
        fun updateSubmitState(fragment: LoginFragment) {
            val binding = fragment.binding
            val s = NumberFormats.toEnglishDigits(binding.input.text.toString())
            // "9121234567" (10 characters, no leading zero) enables the button, "09121234567" (11
            // with a zero) does too, and an empty field or "0912123456" leaves it disabled.
            binding.deleteButton.isEnabled =
                (s.startsWith("0") && s.length == 11) || (!s.startsWith("0") && s.length == 10)
        }
    }
}
