package app.error

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ir.caldenix.quiz.R

/**
 * The app's modal dialogs. Each one is shown at once and returned; the listener gets every button
 * with its DialogInterface.BUTTON_* value.
 */
object ModalDialogs {

    /** A message with an OK button. */
    @JvmStatic
    fun show(
        context: Context,
        message: CharSequence,
        cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ): Dialog {
        return MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setCancelable(cancelable)
            .show()
    }

    /** A message with an OK button that only closes it. */
    @JvmStatic
    fun showMessage(context: Context, messageResId: Int): Dialog {
        return show(context, context.getText(messageResId), true, null)
    }

    /** A message with up to three buttons; a null text leaves its button out. */
    @JvmStatic
    fun showMessage(
        context: Context,
        message: CharSequence,
        positiveText: CharSequence,
        negativeText: CharSequence?,
        neutralText: CharSequence?,
        cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ): Dialog {
        val builder = MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(positiveText, listener)
            .setCancelable(cancelable)
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener)
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, listener)
        }
        return builder.show()
    }

    /** A titled message with a positive and a negative button. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        title: CharSequence,
        message: CharSequence,
        positiveText: CharSequence,
        negativeText: CharSequence,
        cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ): Dialog {
        return MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, listener)
            .setNegativeButton(negativeText, listener)
            .setCancelable(cancelable)
            .show()
    }

    /** A titled question with positive, negative and neutral answers. */
    @JvmStatic
    fun showChoiceDialog(
        context: Context,
        title: CharSequence,
        positiveText: CharSequence,
        negativeText: CharSequence,
        neutralText: CharSequence,
        cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ): Dialog {
        return MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setPositiveButton(positiveText, listener)
            .setNegativeButton(negativeText, listener)
            .setNeutralButton(neutralText, listener)
            .setCancelable(cancelable)
            .show()
    }

    /** An error message with retry (positive) and cancel (negative) buttons. */
    @JvmStatic
    fun showRetryDialog(
        context: Context,
        message: CharSequence?,
        cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ): Dialog {
        return MaterialAlertDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(R.string.retry, listener)
            .setNegativeButton(R.string.cancel, listener)
            .setCancelable(cancelable)
            .show()
    }
}
