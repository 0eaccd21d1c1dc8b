package app.background

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui3.HostActivity

/**
 * A runnable posted for later; [kind] picks the job and the type of [target].
 * 5: HostActivity's back-press window ends, so the next back press asks again.
 * 7: the soft keyboard is shown for a view (VerifyMobileFragment's code input).
 */
class DeferredAction(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            5 -> (target as HostActivity).backPressCount = 0
            7 -> {
                val view = target as View
                view.requestFocus()
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
