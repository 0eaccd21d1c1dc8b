package app.messaging

import android.content.Context
import android.content.DialogInterface

/**
 * A dialog button that runs an action; [kind] picks the job.
 * 0: a message dialog's button runs its nested MessageAction ([target], may be null) with the
 * context in [arg].
 * 2: HostActivity's error sheet runs the caller's callback in [arg] (its retry).
 */
class ModalActionListener(val target: Any?, val kind: Int, val arg: Any?) : DialogInterface.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> (target as MessageAction?)?.execute(arg as Context)
            2 -> (arg as (() -> Unit)?)?.invoke()
        }
    }
}
