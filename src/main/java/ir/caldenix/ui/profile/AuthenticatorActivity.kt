/*
 * Runs the sign-in flow, whether opened by an account manager request or by the app itself, and
 * picks a login, second login or mobile verification fragment from session and subscription state.
 * onCreate and onNewIntent route to showStep. Fragments then call finishWithProfile, which stores
 * the profile, builds the account result bundle and either opens ProfileCompleteActivity or
 * finishes. The overridden finish reports resultBundle, or a cancel error, to the
 * AccountAuthenticatorResponse taken from the launch intent.
 */
package ir.caldenix.ui.profile

import logging.Log
import session.SessionManager
import model.Profile
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import login.LoginFragment
import login.LoginFragment2
import ir.caldenix.quiz.app.AppContainer
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.ErrorDialogCallback
import ir.caldenix.quiz.app.FinishOnDismissListener
import ir.caldenix.quiz.app.ProfileSyncer
import callbacks.ProfileCallback
import base.BaseActivity
import utils.DialogHelper
import utils.ScreenSecurity

class AuthenticatorActivity: BaseActivity() {

    class Launcher {
        companion object {
            fun start(context: AuthenticatorActivity) {
                val intent = Intent(context, AuthenticatorActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    private lateinit var profileLauncher: ActivityResultLauncher<Int?>

    /**
     * Response of the account manager request that launched this activity, if any
     */
    private var accountAuthenticatorResponse: AccountAuthenticatorResponse? = null

    /**
     * Result sent back to the account manager when this activity finishes.
     * If it is null the request is reported as canceled.
     */
    private var resultBundle: Bundle? = null

    private val contract = ProfileResultContract()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle authentication response data
        accountAuthenticatorResponse = intent.getParcelableExtra(
            AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE
        )

        profileLauncher = registerForActivityResult(contract, ProfileCallback(this))
        // The bundle is restored so that a result set before recreation is still reported by
        // finish.
        if (savedInstanceState != null) {
            resultBundle = savedInstanceState.getBundle("result_bundle")
        }
        // Routing runs on a fresh start, or after recreation only when no fragment was restored,
        // so a restored fragment is not replaced.
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val sessionManager = SessionManager.get()
        // A logged-in user with a complete profile only sees a step when the intent names one:
        // page=1 shows LoginFragment2, while a missing page (default -1) finishes at once.
        if (sessionManager.isLoggedIn() && sessionManager.isProfileComplete()) {
            val page = intent.getIntExtra("page", -1)
            if (page >= 0) {
                showStep(page)
            } else {
                finish()
            }
            return
        }
        // The order of checks matters: a subscription with time left goes to mobile verification
        // (step 2) even when the profile is complete, then a complete profile goes to step 1, and
        // anything else to step 0.
        val subscription = AppContainer.instance.subscription
        if (subscription != null && subscription.remainingTime() > 0) {
            showStep(2)
        } else if (sessionManager.isProfileComplete()) {
            showStep(1)
        } else {
            showStep(0)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        ScreenSecurity.setSecure(this)
        try { // show an error dialog if the native security library can't be loaded
            System.loadLibrary("native_security")
        } catch (err: UnsatisfiedLinkError) {
            DialogHelper.showDialog(
                this,
                getText(R.string.error_invalid_integrity),
                false,
                ErrorDialogCallback(this)
            )
                .setOnDismissListener(FinishOnDismissListener(this))
        }
    }

    override fun finish() {
        // Only a launch through an account manager request gets a reply, and every finish path
        // passes here, including the one in onNewIntent.
        accountAuthenticatorResponse?.let {
            // Send the result bundle back if set, otherwise send an error.
            resultBundle?.let {
                Log.debug("sending response $it")
                setResult(RESULT_OK, Intent().putExtras(it))
                accountAuthenticatorResponse!!.onResult(it)
            } ?: run {
                setResult(RESULT_CANCELED)
                accountAuthenticatorResponse!!.onError(
                    AccountManager.ERROR_CODE_CANCELED, "canceled by user or flow"
                )
            }
        }
        // A user who is still not logged in closes this activity and the activities of the same
        // affinity below it in the task, not only this screen.
        if (SessionManager.get().isLoggedIn()) {
            super.finish()
        } else {
            finishAffinity()
        }
    }

    /**
     * Steps 0 and 1 clear the back stack first, while step 2 keeps it. Each step skips showing a
     * fragment when the current fragment already has that type, so repeated intents do not stack
     * copies. Any other number does nothing.
     */
    private fun showStep(step: Int) {
        val fragment = currentFragment
        when (step) {
            0 -> {
                clearBackStack()
                if (fragment !is LoginFragment) {
                    showFragment(LoginFragment(), "LoginFragment", false)
                }
            }

            1 -> {
                clearBackStack()
                if (fragment !is LoginFragment2) {
                    showFragment(LoginFragment2(), "LoginFragment2", false)
                }
            }

            2 -> {
                if (fragment !is VerifyMobileFragment) {
                    // An unsaved number gives an empty string, which is still passed as mobile_no.
                    val mobile = AppContainer.instance.preferences.getString("registration_mobile", "")
                    val verifyMobileFragment = VerifyMobileFragment()
                    val args = Bundle()
                    args.putString("mobile_no", mobile)
                    verifyMobileFragment.arguments = args
                    showFragment(verifyMobileFragment, "VerifyMobileFragment", false)
                }
            }
        }
    }

    fun finishWithProfile(token: String, tokenType: String?, profile: Profile) {
        // The old profile is read before it is overwritten so the change check below can compare
        // the two.
        val oldProfile = SessionManager.get().profile
        val sessionManager = SessionManager.get()
        sessionManager.profile = profile

        val bundle = Bundle()
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, "CaldeNixQuiz")
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "quiz.caldenix.ir")
        // The token sent to the account manager is the session's authToken, not the token
        // argument.
        bundle.putString(AccountManager.KEY_AUTHTOKEN, SessionManager.get().authToken)
        resultBundle = bundle

        // Sync runs only when the new profile differs by equals. For an unchanged profile, a
        // mobile or google token must still carry a tokenType, or checkNotNull throws
        // IllegalStateException.
        if (profile != oldProfile) {
            ProfileSyncer.sync(token, tokenType)
        } else if (token == "mobile") {
            checkNotNull(tokenType)
        } else if (token == "google") {
            checkNotNull(tokenType)
        }
        // Only when adding a new account does an incomplete profile open ProfileCompleteActivity.
        // The null input adds no page extra, and that activity turns the missing page into its
        // profile page.
        if (intent.getBooleanExtra("adding_new_account", false)) {
            if (!profile.isComplete) {
                profileLauncher.launch(null)
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resultBundle?.let {
            outState.putBundle("result_bundle", it)
        }
    }

    /**
     * Maps a page number to a ProfileCompleteActivity intent and reads the profile back as JSON
     * from the profile extra. Any result other than RESULT_OK with that extra yields null.
     */
    private class ProfileResultContract : ActivityResultContract<Int?, Profile?>() {
        override fun createIntent(context: Context, input: Int?): Intent {
            val i = Intent(context, ProfileCompleteActivity::class.java)
            if (input != null) {
                i.putExtra("page", input)
            }
            return i
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Profile? {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val profile = intent.getStringExtra("profile") ?: return null
                return AppGson.gson.fromJson(profile, Profile::class.java)
            }
            return null
        }
    }
}
