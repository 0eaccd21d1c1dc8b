/*
 * Runs the sign-in screens for the platform AccountManager and reports the outcome back to it.
 * onNewIntent picks a page from the stored activation plan and the login state, and showPage swaps
 * in the matching login or mobile-verification fragment. finishWithProfile stores a signed-in
 * profile and builds resultBundle. finish then hands that bundle, or a cancel error when there is
 * none, to the AccountAuthenticatorResponse taken from the launching intent. When a new account
 * has an incomplete profile, ProfileCompleteActivity is started through profileLauncher, and this
 * activity finishes only when that activity returns.
 */
package ir.caldenix.quiz.ui.profile

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

import app.auth.UserAccountManager
import app.dialog.LoginFragment
import app.dialog.LoginFragment2
import app.error.ModalDialogs
import app.error.StatusBarHelper
import app.model.UserProfile
import app.ui3.FragmentHostActivity
import app.util.ToastUtils
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.app.DismissFinishListener

class AuthenticatorActivity : FragmentHostActivity() {

    /**
     * Null when AccountManager did not start this activity; finish then skips reporting.
     */
    private var authenticatorResponse: AccountAuthenticatorResponse? = null
    private val resultContract = ProfileResultContract()
    /**
     * Set by finishWithProfile and kept across recreation through onSaveInstanceState. While it is
     * null, finish reports a cancel.
     */
    private var resultBundle: Bundle? = null
    private lateinit var profileLauncher: ActivityResultLauncher<Int?>

    override fun isNotSigned(): Boolean {
        return false
    }

    fun finishWithProfile(provider: String, accessToken: String?, newProfile: UserProfile) {
        // Once "registration_mobile" is removed, showPage(2) can no longer build the verification
        // page and falls back to page 0.
        val preferences = AppPreferences.instance
        preferences.removeKey("registration_mobile")
        preferences.removeKey("activation_plan")

        val holder = UserAccountManager.holder
        // Read before setProfile so the comparison below sees the old profile. A login is logged
        // only when the new profile is not equal to the old one.
        val previousProfile = holder.getInstance().getProfile()
        // Stored through setProfile, so the account, its tokens and the profile are saved.
        holder.getInstance().setProfile(newProfile)
        resultBundle = Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNixQuiz")
            putString(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir")
            putString(AccountManager.KEY_AUTHTOKEN, holder.getInstance().getAuthToken())
        }
        if (newProfile != previousProfile) {
            AnalyticsLogger.logLogin(provider, accessToken)
        } else if (provider == "mobile") {
            checkNotNull(accessToken)
        } else if (provider == "google") {
            checkNotNull(accessToken)
        }

        // When adding an account with an incomplete profile, the activity finishes only after
        // ProfileCompleteActivity returns.
        if (intent.getBooleanExtra("adding_new_account", false)) {
            if (!newProfile.isComplete)
                profileLauncher.launch(null)
            else
                finish()
        } else
            finish()
    }

    /**
     * Page 0 shows LoginFragment, page 1 LoginFragment2 and page 2 VerifyMobileFragment; any other
     * number changes nothing. Each branch skips the replace when that fragment type is already
     * current, so repeated calls do not restart the screen.
     */
    fun showPage(page: Int) {
        val fragment = currentFragment()
        when (page) {
            0 -> {
                popAllBackStack()
                if (fragment !is LoginFragment) {
                    replaceWithTransition(LoginFragment(), "LoginFragment", false)
                }
            }

            1 -> {
                popAllBackStack()
                if (fragment !is LoginFragment2) {
                    replaceWithTransition(LoginFragment2(), "LoginFragment2", false)
                }
            }

            2 -> {
                val mobileNo = AppPreferences.instance.prefs.getString("registration_mobile", null)
                // Without a stored mobile number there is nothing to verify, so the method falls
                // back to page 0, which also clears the back stack.
                if (mobileNo != null) {
                    if (fragment !is VerifyMobileFragment) {
                        val frag = VerifyMobileFragment().apply {
                            arguments = Bundle().apply {
                                putString("mobile_no", mobileNo)
                            }
                        }
                        replaceWithTransition(frag, "VerifyMobileFragment", false)
                    }
                } else
                    showPage(0)
            }
        }
    }

    override fun finish() {
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. With a result, the bundle goes both
        // into the activity result and to the response; without one, the response gets onError
        // with ERROR_CODE_CANCELED.
        authenticatorResponse?.let { response ->
            resultBundle?.let { result ->
                ToastUtils.log(AuthenticatorActivity::class.java.simpleName, "sending response ${result.keySet()}")
                setResult(-1, Intent().putExtras(result))
                response.onResult(result)
            } ?: run {
                setResult(0)
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled by user or flow")
            }
        }
        
        // A user who is still not logged in leaves through finishAffinity, which also finishes the
        // activities below this one in the task.
        if (UserAccountManager.holder.getInstance().isLoggedIn())
            super.finish()
        else
            finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Registered in onCreate, since registerForActivityResult must run before the activity is
        // started. The parsed profile is ignored, and any return, OK or canceled, finishes this
        // activity.
        profileLauncher = registerForActivityResult(resultContract) { finish() }

        savedInstanceState?.let {
            resultBundle = it.getBundle("result_bundle")
        }
        // Runs only on a fresh start or when no fragment was restored, so recreation keeps the
        // page the user was on.
        if (savedInstanceState == null || currentFragment() == null)
            onNewIntent(intent)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        val accountManager = UserAccountManager.holder.getInstance()
        val activationPlan = AppPreferences.instance.activationPlan
        // A pending activation plan with a positive activation time takes precedence and
        // resumes verification, also for a logged-in guest (the relaunch after "get code").
        if (activationPlan != null && activationPlan.activationTime > 0) {
            showPage(2)
        } else if (accountManager.isLoggedIn() && accountManager.isGuest()) {
            // -1 means no page was requested, and a logged-in guest without one finishes.
            val page = newIntent.getIntExtra("page", -1)
            if (page >= 0) {
                showPage(page)
            } else
                finish()
        } else {
            // Reached by anyone who is not both logged in and a guest: a guest who is not logged
            // in gets page 1, and everyone else gets page 0.
            if (accountManager.isGuest())
                showPage(1)
            else
                showPage(0)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        StatusBarHelper.setStatusBarStyle(this, false, 6)
        // If the native library cannot be loaded, an error dialog is shown, and the activity
        // finishes both from its button and when the dialog is dismissed.
        try {
            System.loadLibrary("native_security")
        } catch (e: UnsatisfiedLinkError) {
            ModalDialogs.show(this, getText(R.string.error_unsecure), false) { _, _ -> finish() }
                .setOnDismissListener(DismissFinishListener(this))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resultBundle?.let {
            outState.putBundle("result_bundle", it)
        }
    }

    /**
     * Connects profileLauncher to ProfileCompleteActivity. The Int input becomes its "page" extra,
     * and a RESULT_OK intent carrying a "profile" JSON string is turned into a UserProfile.
     */
    class ProfileResultContract : ActivityResultContract<Int?, UserProfile?>() {
        /**
         * A null input adds no extra, so ProfileCompleteActivity reads its default 0 and maps it
         * to page 1.
         */
        override fun createIntent(context: Context, input: Int?): Intent {
            return Intent(context, ProfileCompleteActivity::class.java).also {
                input?.let { page ->
                    it.putExtra("page", page)
                }
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): UserProfile? {
            // Any other result code, or a missing "profile" extra, gives null.
            if (resultCode == Activity.RESULT_OK)
                intent?.getStringExtra("profile")?.let { json ->
                    return AppGson.gson.fromJson(json, UserProfile::class.java)
                }
            return null
        }
    }

    object Launcher {
        /**
         * Starts AuthenticatorActivity without extras, so onNewIntent picks the page only from the
         * stored activation plan and the login state.
         */
        fun launch(context: AuthenticatorActivity) {
            val intent = Intent(context, AuthenticatorActivity::class.java)
            context.startActivity(intent)
        }
    }
}
