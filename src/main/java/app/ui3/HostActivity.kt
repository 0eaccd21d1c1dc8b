/*
 * Base activity that keeps the user signed in and handles navigation. On creation it strips
 * notification tracking extras, creates a CredentialHelper for requestSignIn, and registers an
 * EventBus listener that calls ensureAccount on account and logout events; onDestroy unregisters
 * it. ensureAccount fetches a token when nobody is logged in. On failure it shows a single
 * non-cancelable error dialog through showErrorDialog. Back and the Up button go through the
 * fragment back stack, then the parent activity and, at the task root, a press-twice-to-exit
 * toast.
 */
package app.ui3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.FragmentManager
import app.async.DismissListener
import app.async.ResultCallback
import app.auth.BackgroundTask
import app.auth.CredentialHelper
import app.auth.UserAccountManager
import app.background.DeferredAction
import app.login.LoginResultCallback
import app.messaging.ModalActionListener
import app.ui.common.ButtonSheetDialog
import app.util.ToastUtils
import io.sentry.Sentry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class HostActivity : AppCompatActivity(), CredentialHelper.SignInRequester {

    companion object {
        const val DEFAULT_CODE = 0

        // Strips the tracking extras from an intent opened by a notification click
        fun clearNotificationExtras(intent: Intent?) {
            // Only the source and medium extras are removed, and only when both match the expected
            // values and a notification_type extra is present. The notification_type extra itself
            // stays on the intent.
            if (intent != null) {
                val source = intent.getStringExtra("caldenix.intent.source")
                if (source != null && source == "caldenix") {
                    val medium = intent.getStringExtra("caldenix.intent.medium")
                    if (medium != null && medium == "notification_click") {
                        val notifId = intent.getStringExtra("caldenix.notification_type")
                        if (notifId != null) {
                            intent.removeExtra("caldenix.intent.source")
                            intent.removeExtra("caldenix.intent.medium")

                        }
                    }
                }
            }
        }

    }

    open fun isNotSigned(): Boolean {
        return !UserAccountManager.holder.getInstance().isLoggedIn()
    }

    @Synchronized
    fun ensureAccount(callback: (() -> Unit)?) {
        // Does nothing while a user is logged in. Subclasses can override isNotSigned to change
        // that test.
        if (!isNotSigned()) return

        UserAccountManager.holder.getInstance().fetchAuthToken(this, object : LoginResultCallback {
            override fun onFailure(e: Exception) {
                // An empty or missing message shows no dialog. Two known messages are swapped for
                // other string resources, and any other message is shown as is. The dialog's
                // positive action is a RetryAction built from this activity and the original
                // callback.
                val str = e.message
                if (str == null || str.length == 0) {
                    return
                }
                var str2 = e.message
                val text = if (str2 == getString(2131886347)) {
                    getText(2131886348)
                } else if (str2 == getString(2131886337)) {
                    getText(2131886338)
                } else {
                    e.message
                }
                showErrorDialog(text!!, getString(2131886521), RetryAction(this@HostActivity, callback));
            }

            override fun onSuccess(data: Bundle) {
                val signInBundle = data
                // onAccountReady runs before the caller's callback, so subclass setup is in place
                // by the time the callback runs.
                onAccountReady()
                callback?.invoke()
            }
        })
    }

    final fun navigateUp(): Boolean {
        val upIntent = NavUtils.getParentActivityIntent(this)
        if (upIntent == null) {
            return false
        }
        // When this activity is not the task root and the parent can be reached in the current
        // task, it navigates up in place. Otherwise it builds a fresh stack of the parent's own
        // parents plus the parent, and starts it. Returns false only when no parent intent is
        // found.
        if (!isTaskRoot && !NavUtils.shouldUpRecreateTask(this, upIntent)) {
            NavUtils.navigateUpTo(this, upIntent)
        } else {
            val builder = TaskStackBuilder.create(this)
            var component = upIntent.component
            if (component == null) {
                // An implicit up intent is resolved to a component so that its parent chain can be
                // added.
                component = upIntent.resolveActivity(packageManager)
            }
            if (component != null) {
                builder.addParentStack(component)
            }
            builder.addNextIntent(upIntent)
            builder.startActivities()
        }
        return true
    }

    var messageDialog: ButtonSheetDialog? = null

    open fun onSyncStart() {

    }

    open fun onAccountReady() {

    }

    @Synchronized
    fun showErrorDialog(message: CharSequence, buttonText: CharSequence?, callback: (() -> Unit)?) {
        // At most one dialog shows at a time. A call made while one is visible is dropped, not
        // queued.
        if (messageDialog != null && messageDialog!!.isShowing) {
            return
        }
        val builder = ButtonSheetDialog.Builder(this)
        builder.message = message
        builder.positiveText = buttonText
        builder.positiveListener = ModalActionListener(this, 2, callback)
        builder.negativeText = getString(2131886140)
        builder.negativeListener = DismissListener(1, this)
        val dialog = builder.create()
        messageDialog = dialog
        dialog.show()
        // Not cancelable, so back or an outside tap won't close it.
        dialog.setCancelable(false)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Result code 10 from a child activity is passed on to this activity's caller and this
        // activity finishes. The code therefore travels up through each HostActivity in a chain
        // started for result.
        if (resultCode == 10) {
            setResult(10)
            finish()
        }
    }

    var backPressCount = 0
    var exitToast: Toast? = null
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The activity back stack is popped first. At the task root with no parent to go up to, the
     * first press only shows a toast and posts a DeferredAction two seconds later. The next press
     * raises backPressCount past 1, cancels the toast and falls through to exit. Outside the task
     * root, back goes straight to the base class.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val manager: FragmentManager = supportFragmentManager
            manager.popBackStack()
            return
        }
        if (isTaskRoot) {
            if (!navigateUp()) {
                this.backPressCount++
                if (backPressCount == 1) {
                    exitToast = ToastUtils.makeToast(this, 2131886459)
                    mainHandler.postDelayed(DeferredAction(5, this), 2000L)
                    return
                }
            } else {
                return
            }
        }
        exitToast?.cancel()
        super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Any exception from stripping the extras is reported to Sentry and does not abort
        // onCreate.
        try {
            clearNotificationExtras(intent)
        } catch (e: Exception) {
            Sentry.captureException(e)
        }
        // signInHelper must be set before requestSignIn can do anything. The listener registered
        // here is unregistered in onDestroy.
        signInHelper = CredentialHelper(this)
        EventBus.getDefault().register(eventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(eventListener)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused activity receives its new intent here, so that intent's extras are stripped
        // too.
        clearNotificationExtras(intent)
    }

    final override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem)
        }
        // With no parent, Up falls back to the base class's back press, which skips this class's
        // back-stack and exit-toast handling.
        if (!navigateUp()) {
            super.onBackPressed()
        }
        return true
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        // The task is posted rather than run inline, so it runs only after onPostCreate returns
        // and the current main-thread work finishes.
        mainHandler.post(BackgroundTask(5, this))
    }

    var signInHelper: CredentialHelper? = null

    /**
     * The callback is replaced on each call, so only the latest requester gets the sign-in result.
     */
    final override fun requestSignIn(context: Context, resultCallback: ResultCallback<CredentialHelper.AccountInfo>) {
        if (signInHelper != null) {
            signInHelper!!.callback = resultCallback
        }
        if (signInHelper != null) {
            signInHelper!!.signIn(true)
        }
    }

    val eventListener = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UserAccountManager.AccountEvent) {
            onSyncStart()
            if (event.kind == 4) {
                ensureAccount(null)
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: UserAccountManager.LogoutEvent) {
            ensureAccount(null)
        }
    }

}
