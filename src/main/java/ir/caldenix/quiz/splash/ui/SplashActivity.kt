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
import app.callback.CallbackAdapter
import core.BaseActivity
import ir.caldenix.quiz.R

/**
 * Shows the logo layout and posts the start-up task once creation has finished.
 */
class SplashActivity : BaseActivity("SplashActivity") {

    lateinit var binding: CallbackAdapter

    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val view = layoutInflater.inflate(R.layout.activity_initial, null, false)
        // Fails fast, naming the missing resource, if the layout lacks the logo.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.image_logo) == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.image_logo)
            )
        }
        // The layout root must be a FrameLayout.
        binding = CallbackAdapter(4, view as FrameLayout)
        window.setContentView(binding.root as FrameLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so the posted task cannot run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later calls to getIntent then return the newest intent instead of the one that created
        // the activity.
        setIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Posting runs the task on a later main-thread message, after onCreate and onPostCreate
        // have returned.
        handler.post(BackgroundTask(4, this))
    }

    override fun onResume() {
        // Only IllegalArgumentException is swallowed. Any other exception from the base onResume
        // still propagates.
        try {
            super.onResume()
        } catch (e: IllegalArgumentException) {
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
