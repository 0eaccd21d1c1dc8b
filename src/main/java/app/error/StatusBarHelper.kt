package app.error

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Sets the system bars' icon colours for the screen behind them: dark icons when [light] (a light
 * bar background), light icons otherwise. [flags] picks the bars: 4 the status bar, 2 the
 * navigation bar, 6 both.
 */
object StatusBarHelper {

    @JvmStatic
    @JvmOverloads
    fun setStatusBarStyle(activity: Activity, light: Boolean = true, flags: Int = 6) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        if (flags and 4 != 0) {
            controller.isAppearanceLightStatusBars = light
        }
        if (flags and 2 != 0) {
            controller.isAppearanceLightNavigationBars = light
        }
    }
}
