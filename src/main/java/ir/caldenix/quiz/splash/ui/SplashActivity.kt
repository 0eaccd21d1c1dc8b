/*
 * Startup screen: onCreate inflates the logo layout and wraps it in CallbackAdapter, and
 * onPostCreate posts a BackgroundTask to the main-thread handler. continueStartup then routes to
 * the welcome pages or, after the account check, to QuizUpActivity. Pending handler work is
 * dropped in onDestroy, and each route ends by finishing this activity.
 */
package ir.caldenix.quiz.splash.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.viewbinding.ViewBindings
import app.auth.BackgroundTask
import app.auth.UserAccountManager
import app.callback.CallbackAdapter
import app.login.LoginResultCallback
import core.BaseActivity
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.quizup.ui.QuizUpActivity

class SplashActivity : BaseActivity("SplashActivity") {

    lateinit var binding: CallbackAdapter

    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val view = layoutInflater.inflate(R.layout.activity_initial, null, false)
        // The logo view is only checked for presence; a layout without image_logo fails here with
        // an error naming the missing resource.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.image_logo) == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.image_logo)
            )
        }
        binding = CallbackAdapter(4, view as FrameLayout)
        window.setContentView(binding.root as FrameLayout)
    }

    /**
     * Run by the start-up task: the welcome pages the first time (until WelcomeActivity sets
     * welcome_done), else the account check, then the quiz home. A failed check still opens the
     * home, whose HostActivity.ensureAccount offers the retry.
     */
    fun continueStartup() {
        // Without the welcome_done flag (false by default), the welcome pages come first, and the
        // account check then happens in WelcomeActivity.completeWelcome.
        if (!AppPreferences.instance.prefs.getBoolean("welcome_done", false)) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
            return
        }
        val accountManager = UserAccountManager.holder.getInstance()
        if (accountManager.isLoggedIn()) {
            startHome()
            return
        }
        accountManager.fetchAuthToken(this, object : LoginResultCallback {
            override fun onSuccess(result: Bundle) {
                startHome()
            }

            override fun onFailure(e: Exception) {
                startHome()
            }
        })
    }

    fun startHome() {
        startActivity(Intent(this, QuizUpActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the posted start-up task if it has not run yet, so it cannot act on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent returning the latest intent delivered to this instance.
        setIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        handler.post(BackgroundTask(4, this))
    }

    override fun onResume() {
        // An IllegalArgumentException thrown by the base onResume is caught and ignored, so the
        // splash goes on instead of crashing.
        try {
            super.onResume()
        } catch (e: IllegalArgumentException) {
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
