package app.async

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.dialog.LoginFragment

/**
 * A dialog button that acts on a confirm dialog; [kind] picks which. 2: LoginFragment's
 * no-connection dialog (its negative button opens the connection settings).
 */
class ConfirmAction(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> if (which == DialogInterface.BUTTON_NEGATIVE) {
                (target as LoginFragment).startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        }
    }
}
