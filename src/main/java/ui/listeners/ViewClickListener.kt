package ui.listeners

import android.os.Bundle
import android.view.View
import app.socket.RematchEmitListener
import ir.caldenix.quiz.quizup.ui.EmojiPickerDialog
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment
import viewmodel.QuizViewModel
import api.SendCodeRequest
import com.flagsmith.Flag
import com.google.android.material.switchmaterial.SwitchMaterial
import app.features.FeatureFlags
import game.MatchController
import ir.caldenix.base.view.SettingSwitchedItemView
import ir.caldenix.quiz.R
import ir.caldenix.quiz.Socket
import ir.caldenix.quiz.app.Analytics
import ir.caldenix.quiz.app.AppGson
import ir.caldenix.quiz.app.Links
import ir.caldenix.quiz.quizup.ui.EmojiPanelFragment
import ir.caldenix.quiz.quizup.ui.MatchResultFragment
import ir.caldenix.quiz.quizup.ui.SettingsFragment
import ir.caldenix.quiz.ui.BaseActivity
import ir.caldenix.quiz.ui.profile.SendCodeListener
import login.ChoiceDialog
import ir.caldenix.quiz.ui.profile.LoginCallback
import app.dialog.LoginFragment
import app.dialog.RegisterMobileBottomSheet
import remoteconfig.AppProperties
import socket.SocketAck
import text.NumberReshaper
import util.ViewUtils

class ViewClickListener (val type:Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type){
            1->{
                (target as BaseActivity).onBackPressed()
            }
            2->{
                val t = target as LoginFragment
                val activity = t.authActivity
                // Every click is logged before dispatching on the view id; ids not listed are only
                // logged.
                Analytics.logClick(activity, "LoginFragment", v)
                when (v.id) {
                    R.id.continue_text -> t.proceed()
                    R.id.continue_button -> {
                        val binding = t.binding
                        // The whole root is disabled before the request starts, which blocks taps
                        // on every view under it.
                        binding.loginButton.setLoading(true)
                        ViewUtils.setEnabled(binding.root, false)
                        val activity = t.authActivity
                        activity.requestLogin(activity, LoginCallback(t))
                    }
                    R.id.get_code_button -> {
                        val binding = t.binding
                        // Digits are converted to English before the number is sent.
                        val phoneNumber = NumberReshaper.reshapeToEnglish(binding.mobileInput.text.toString())
                        var bundle = Bundle()
                        bundle.putString("mobile_number", phoneNumber)
                        val binding1 = t.binding
                        binding1.getCodeButton.setLoading(true)
                        ViewUtils.setEnabled(binding1.root, false)
                        // The request is stored on the fragment before send() runs.
                        t.sendCodeRequest = SendCodeRequest(phoneNumber).apply {
                            listener = SendCodeListener(phoneNumber, t)
                        }.also {
                            it.send()
                        }
                    }
                    R.id.change_number_signup -> {
                        val flag: Flag? = FeatureFlags.Holder.instance.getFlag("app_properties")
                        val properties: AppProperties? = if (flag != null) {
                            // A value that fails to parse is treated like a missing flag, so no
                            // link is opened.
                            try {
                                AppGson.gson.fromJson(flag.stateValue, AppProperties::class.java)
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }
                        if (properties != null) {
                            Links.open(t.authActivity, properties.getTermOfUse())
                        }
                    }
                }
            }
            3->{
                (target as RegisterMobileBottomSheet).onCloseClicked()
            }
            4->{
                val t =target as ChoiceDialog
                // onSelected may be null; the dialog is dismissed either way.
                t.onSelected?.invoke(t.selection)
                t.dismiss()
            }
            5->{
                val item: SettingSwitchedItemView = (target as SettingsFragment).binding.eventSoundItem
                val binding = item.binding
                // Sets the switch to the inverse of its current checked state.
                item.setSwitchChecked(!(binding.switchMaterial as SwitchMaterial).isChecked)
            }
            6->{
                val socket: Socket? = (target as QuizViewModel).socket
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
            // Type 0 does nothing; other unlisted types require target to be a () -> Unit.
            0->{
            }
            else-> (target as () -> Unit).invoke()
        }
    }
}
