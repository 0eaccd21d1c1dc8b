package app.async

import android.content.DialogInterface
import app.ui3.HostActivity

/**
 * A dialog button that closes a dialog; [kind] picks which. 1: HostActivity's error sheet
 * (its cancel button).
 */
class DismissListener(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> (target as HostActivity).messageDialog?.dismiss()
        }
    }
}
