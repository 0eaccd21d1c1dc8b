package app.async

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.dialog.LoginFragment

/**
 * The buttons of a confirm dialog; [kind] picks which. 2: LoginFragment's no-connection dialog
 * (the negative button opens the system network settings, the positive one retries the guest
 * login).
 */
class ConfirmAction(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> {
                val fragment = target as LoginFragment
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    fragment.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    fragment.requestLogin()
                }
            }
        }
    }
}
