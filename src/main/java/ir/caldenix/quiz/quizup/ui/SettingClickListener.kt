/*
 * Handles SettingsFragment clicks by kind: 0 sets the background-music switch to the opposite of
 * its current state, and any other value opens the account login dialog.
 */
package ir.caldenix.quiz.quizup.ui

import android.view.View
import app.auth.UserAccountManager
import com.google.android.material.switchmaterial.SwitchMaterial

class SettingClickListener(
    private val owner: SettingsFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                owner.binding.backgroundMusicItem.setSwitchChecked(!(owner.binding.backgroundMusicItem.binding.switchMaterial as SwitchMaterial).isChecked)
            }
            else -> {
                UserAccountManager.holder.getInstance().showLoginDialog(owner.settingsActivity)
            }
        }
    }
}
