/*
 * Gives activities a shared frame of a toolbar above a content container, with the theme and title
 * taken from intent extras. onCreate applies the theme from getActivityTheme, inflates the
 * template, binds the toolbar and container, and then sets the title. After that, the
 * setContentView overrides put subclass layouts inside the container instead of replacing the
 * frame. onPostCreate styles the status bar from the same theme, so getActivityTheme is read twice
 * and must return the same value both times. Subclasses must call super.onCreate before they touch
 * toolbar, setTitle or setContentView, because those depend on the lateinit views set there.
 */
package ir.caldenix.quiz.ui

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar

import app.ui3.HostActivity
import app.error.StatusBarHelper
import ir.caldenix.quiz.R

open class ThemedActivity : HostActivity() {

    open fun getActivityTheme(): ActivityTheme {
        // When the "theme" extra is absent, the activity falls back to PRIMARY_SURFACE.
        return intent.getSerializableExtra("theme") as ActivityTheme?
            ?: ActivityTheme.PRIMARY_SURFACE
    }

    lateinit var toolbar: MaterialToolbar
        private set
    private lateinit var contentContainer: FrameLayout

    enum class ActivityTheme {
        PRIMARY_SURFACE,
        SURFACE,
        SECONDARY,
        QUIZ;

        fun getThemeResId(): Int {
            return when (this) {
                PRIMARY_SURFACE -> R.style.ActivityTheme_PrimarySurface
                SURFACE -> R.style.ActivityTheme_Surface
                SECONDARY -> R.style.ActivityTheme_Secondary
                QUIZ -> R.style.ActivityTheme_Quiz
            }
        }

        /**
         * Tells the status bar whether the toolbar behind it is light: PRIMARY_SURFACE never is,
         * and the other three follow the night-mode bits, e.g. SURFACE on a device whose masked
         * uiMode equals UI_MODE_NIGHT_YES gives false.
         */
        fun isLightToolbar(activity: Activity): Boolean {
            return when (this) {
                PRIMARY_SURFACE -> false
                SURFACE, SECONDARY, QUIZ -> {
                    // light unless the device is in night mode
                    val nightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    nightMode != Configuration.UI_MODE_NIGHT_YES
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = getActivityTheme()
        setTheme(theme.getThemeResId())
        // Calls the superclass version directly, because this class's own setContentView inflates
        // into contentContainer, which is not bound yet at this point.
        super.setContentView(R.layout.activity_theme_template)
        val appbar = findViewById<AppBarLayout>(R.id.appbar)
        toolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!.apply {
            setNavigationOnClickListener { onBackPressed() }
        }
        contentContainer = findViewById<FrameLayout>(R.id.contentContainer)!!
        // title_res_id takes priority over the "title" string, and 0 means absent. With neither
        // extra present, the title stays as the Activity already has it.
        val titleRes = intent.getIntExtra("title_res_id", 0)
        if (titleRes != 0)
            setTitle(titleRes)
        else if (intent.getStringExtra("title") != null)
            setTitle(intent.getStringExtra("title"))
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        StatusBarHelper.setStatusBarStyle(this, getActivityTheme().isLightToolbar(this), 4)
    }

    final override fun setContentView(layoutResID: Int) {
        // Clearing first means each call replaces the earlier content instead of stacking on it.
        contentContainer.removeAllViews()
        layoutInflater.inflate(layoutResID, contentContainer, true)
    }

    override fun setContentView(view: View?) {
        contentContainer.removeAllViews()
        contentContainer.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Activity.setTitle(Int) resolves its resource and ends up here as well, so both forms update
     * the toolbar.
     */
    final override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // A null title still reaches the Activity but leaves the toolbar text unchanged.
        if (title != null)
            toolbar.setTitle(title)
    }
}
