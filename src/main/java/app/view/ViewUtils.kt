package app.view

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** Enables or disables [view] and every view inside it. */
    @JvmStatic
    fun setEnabledTree(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setEnabledTree(view.getChildAt(i), enabled)
            }
        }
    }
}
