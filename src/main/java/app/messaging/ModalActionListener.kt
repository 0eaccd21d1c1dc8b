package app.messaging

import android.content.Context
import android.content.DialogInterface

/**
 * A dialog button listener; [kind] picks what a press does:
 * 0 = runs the MessageAction [target], if there is one, with the Context [arg] (MessageAction's dialogs);
 * 2 = closes the dialog and runs the callback [arg], if there is one (HostActivity.showErrorDialog).
 */
class ModalActionListener(private val target: Any?, private val kind: Int, private val arg: Any?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as MessageAction?)?.execute(arg as Context)
            2 -> {
                dialog.dismiss()
                @Suppress("UNCHECKED_CAST")
                (arg as (() -> Unit)?)?.invoke()
            }
        }
    }
}
