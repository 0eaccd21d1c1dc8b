package app.error

import android.content.DialogInterface
import ir.caldenix.quiz.app.AppPreferences

/**
 * The single-choice listener of the settings language dialog: the dialog closes and [listener]
 * gets the picked language.
 */
class ChoiceListener(
    val listener: (AppPreferences.Language) -> Unit,
    val languages: Array<AppPreferences.Language>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        listener(languages[which])
    }
}
