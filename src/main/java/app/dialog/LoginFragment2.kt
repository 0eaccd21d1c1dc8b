/*
 * Shows the current profile's email and phone as choices, each hidden when empty. It builds its
 * own LoginBinding by looking up every view of the layout and failing fast if one is absent. The
 * email item, the phone item and the cancel button all share one ActionClickListener, and each
 * item's value is stored under the R.id.data tag for that listener. The host must be an
 * AuthenticatorActivity, and callbacks such as GoogleLoginCallback reach back through
 * authenticatorActivity and binding.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import app.auth.UserAccountManager
import app.binding.LoginBinding
import androidx.core.text.BidiFormatter
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.ui.common.view.ListItemCardView
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity
import quiz.tasks.SyncTimestampTask
import app.ui.bottomsheet.ActionClickListener
import app.ui3.ClickHandler

class LoginFragment2 : Fragment() {
    /**
     * Assigned only in onAttach, so reading it before attachment throws.
     */
    lateinit var authenticatorActivity: AuthenticatorActivity
        private set
    /**
     * Set in onCreateView; reading it earlier throws an UninitializedPropertyAccessException.
     */
    lateinit var binding: LoginBinding
    /**
     * Cancelled, if present, when the view is destroyed.
     */
    var loginTask: SyncTimestampTask? = null
    /**
     * Created with the fragment itself, before any view exists, and reused for all three clickable
     * views.
     */
    val clickListener: ActionClickListener = ActionClickListener(1, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Throws IllegalStateException when the fragment is attached to any other activity type.
        check(activity is AuthenticatorActivity)
        this.authenticatorActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.login_fragment2, container, false)
        // Every view of the layout is required, as in a generated view binding
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // Views that the binding does not keep are still looked up, so a layout lacking any of
        // them fails here rather than later.
        ViewBindings.findChildViewById<AppBarLayout>(root, R.id.appBarLayout) ?: missing(R.id.appBarLayout)
        ViewBindings.findChildViewById<MaterialButton>(root, 2131296447) ?: missing(2131296447)
        val cancelButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.cancelButton)
            ?: missing(R.id.cancelButton)
        ViewBindings.findChildViewById<View>(root, 2131296584) ?: missing(2131296584)
        val phoneItem = ViewBindings.findChildViewById<ListItemCardView>(root, R.id.cListItemCardView1)
            ?: missing(R.id.cListItemCardView1)
        val emailItem = ViewBindings.findChildViewById<ListItemCardView>(root, R.id.mListItemCardView2)
            ?: missing(R.id.mListItemCardView2)
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(root, R.id.toolbar)
            ?: missing(R.id.toolbar)
        ViewBindings.findChildViewById<TextView>(root, R.id.sr1) ?: missing(R.id.sr1)
        ViewBindings.findChildViewById<TextView>(root, R.id.sub2) ?: missing(R.id.sub2)
        ViewBindings.findChildViewById<TextView>(root, R.id.title5) ?: missing(R.id.title5)
        // The layout root must be a CoordinatorLayout, or this cast throws.
        binding = LoginBinding(root as CoordinatorLayout, cancelButton, phoneItem, emailItem, toolbar)
        toolbar.setNavigationOnClickListener(ClickHandler(1, this))
        // Throws IllegalStateException when the account has no profile, so the fragment can only
        // be shown once a profile exists.
        val userProfile = checkNotNull(UserAccountManager.holder.getInstance().getProfile())
        val email = userProfile.email
        // Wrapping keeps the email's characters in their own direction inside right-to-left text.
        emailItem.setSubtitle(BidiFormatter.getInstance().unicodeWrap(email))
        emailItem.subtitle.maxLines = 1
        // TextUtils.isEmpty treats both null and "" as empty, so a missing email hides the item.
        emailItem.setVisibility(if (TextUtils.isEmpty(email)) View.GONE else View.VISIBLE)
        emailItem.setOnClickListener(clickListener)
        // The shared listener reads the chosen value from this tag, not from the displayed
        // subtitle.
        emailItem.setTag(R.id.data, email)
        val phone = userProfile.phone
        phoneItem.setSubtitle(phone)
        phoneItem.subtitle.maxLines = 1
        phoneItem.setVisibility(if (TextUtils.isEmpty(phone)) View.GONE else View.VISIBLE)
        phoneItem.setOnClickListener(clickListener)
        phoneItem.setTag(R.id.data, phone)
        cancelButton.setOnClickListener(clickListener)
        return binding.root as CoordinatorLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only cancels; the field keeps its reference afterward.
        if (loginTask != null) loginTask!!.cancel(true)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only on first display.
        AnalyticsLogger.logScreenView(authenticatorActivity, "LoginFragment2")
    }
}
