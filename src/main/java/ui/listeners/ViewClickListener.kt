/*
 * Routes a click to one action chosen by the integer type, casting target to the class that branch
 * needs. Type 2 drives the login screen by the clicked view's id: guest login, Google sign-in, a
 * code request for the typed number, or opening the terms page from a remote flag. Other types go
 * back, dismiss dialogs, pick a number, flip a settings switch, request a rematch or toggle the
 * emoji panel. Type 0 does nothing, and unknown types invoke target as a function.
 */
package ui.listeners

import android.os.Bundle
import android.view.View
import app.socket.RematchEmitListener
import ir.caldenix.quiz.quizup.ui.EmojiPickerDialog
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment
import viewmodel.QuizViewModel
import com.flagsmith.Flag
import com.google.android.material.switchmaterial.SwitchMaterial
import app.features.FeatureFlags
import ir.caldenix.base.view.SettingSwitchedItemView
import ir.caldenix.quiz.R
import ir.caldenix.quiz.Socket
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.Router
import ir.caldenix.quiz.quizup.ui.SettingsFragment
import core.BaseActivity
import app.dialog.NumberPickerDialog
import ir.caldenix.quiz.ui.profile.LoginCallback
import app.dialog.LegacyGoogleLoginCallback
import app.dialog.LoginFragment
import app.text.NumberFormats
import app.view.ViewUtils
import ir.caldenix.quiz.app.AnalyticsLogger
import quiz.tasks.SyncTimestampTask
import app.dialog.RegisterMobileBottomSheet
import remoteconfig.AppProperties

class ViewClickListener (val type:Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type){
            1->{
                (target as BaseActivity).onBackPressed()
            }
            2->{
                val t = target as LoginFragment
                val activity = t.activity
                // The click is logged before dispatch; an id that matches no branch below is
                // logged and otherwise ignored.
                AnalyticsLogger.logButtonClick(activity, "LoginFragment", v)
                when (v.id) {
                    // delete_button: sign in as a guest
                    R.id.delete_button -> t.requestLogin()
                    // save_button: Google login
                    R.id.save_button -> {
                        val binding = t.binding
                        // The spinner and the disabled view tree are set before sign-in starts, so
                        // no other login button can be tapped while it runs.
                        binding.cancelButton.setLoading(true)
                        ViewUtils.setEnabledTree(binding.root, false)
                        activity.requestSignIn(activity, LegacyGoogleLoginCallback(t))
                    }
                    // close_button: get a code for the number
                    R.id.close_button -> {
                        val binding = t.binding
                        // Digits typed in other scripts are converted to English digits, so the
                        // task gets ASCII digits whatever keyboard was used.
                        val phoneNumber = NumberFormats.toEnglishDigits(binding.input.text.toString())
                        var bundle = Bundle()
                        bundle.putString("mobile_number", phoneNumber)
                        val binding1 = t.binding
                        // This flow shows its spinner on deleteButton, not on the button that was
                        // clicked.
                        binding1.deleteButton.setLoading(true)
                        ViewUtils.setEnabledTree(binding1.root, false)
                        // The request is stored on the fragment before start() runs.
                        t.verifyTask = SyncTimestampTask(phoneNumber).apply {
                            callback = LoginCallback(phoneNumber, t)
                        }.also {
                            it.start()
                        }
                    }
                    R.id.login_terms -> {
                        // The flag's state is parsed from JSON into AppProperties. A missing flag
                        // or any parse failure gives null, and then the click opens nothing.
                        val flag: Flag? = FeatureFlags.Holder.instance.getFlag("app_properties")
                        val properties: AppProperties? = if (flag != null) {
                            try {
                                AppGson.gson.fromJson(flag.stateValue, AppProperties::class.java)
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }
                        if (properties != null) {
                            Router.openUrl(t.activity, properties.getTermOfUse())
                        }
                    }
                }
            }
            3->{
                (target as RegisterMobileBottomSheet).dismiss()
            }
            4->{
                val t =target as NumberPickerDialog
                // The picked number (null when none) goes to the listener; the dialog is dismissed either way.
                t.onSelect.onNumberSelected(t.selected)
                t.dismiss()
            }
            5->{
                val item: SettingSwitchedItemView = (target as SettingsFragment).binding.eventSoundItem
                val binding = item.binding
                // The new state is the opposite of the switch's current checked state, and it is
                // set through the item, not on the switch itself.
                item.setSwitchChecked(!(binding.switchMaterial as SwitchMaterial).isChecked)
            }
            6->{
                val socket: Socket? = (target as QuizViewModel).socket
                // With no socket or client, the rematch request is dropped silently.
                if (socket != null) {
                    val client = socket.client
                    if (client != null) {
                        client.emit("rematch", RematchEmitListener(socket, 1))
                    }
                }
            }
            7->{
                val t = target as QuizUpHomeFragment
                // Acts as a toggle: a fragment under tag "o" is closed, otherwise the panel is
                // shown; that fragment must be an EmojiPickerDialog or the cast throws.
                if (t.activity.supportFragmentManager.findFragmentByTag("o") != null) {
                    val fragment = t.activity.supportFragmentManager.findFragmentByTag("o")
                    if (fragment != null) {
                        (fragment as EmojiPickerDialog).dismiss()
                    }
                } else {
                    EmojiPickerDialog.show(t.activity)
                }
            }
            // Type 0 ignores the click.
            0->{
            }
            else-> (target as () -> Unit).invoke()
        }
    }
}
