/*
 * Routes a click to one action chosen by the integer type, casting target to the class that branch
 * needs, so a mismatched pair throws ClassCastException on click. Most branches call a single
 * method on the target. Type 6 toggles the quiz emoji setting and reports it over the socket, type
 * 8 opens the opponent's profile, type 9 shows a registration sheet and type 10 asks for a
 * rematch.
 */
package ui.listeners

import android.os.Bundle
import android.view.View
import com.google.gson.JsonObject
import U5.Balloon
import app.socket.RematchEmitListener
import app.socket.ToggleEmojiListener
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.quizup.ui.EmojiPickerDialog
import ir.caldenix.quiz.quizup.ui.ProgressDialogFragment
import ir.caldenix.quiz.quizup.ui.QuizFragment2
import ir.caldenix.quiz.quizup.ui.QuizUpHomeFragment
import org.greenrobot.eventbus.EventBus
import viewmodel.QuizViewModel
import ir.caldenix.quiz.Socket
import ir.caldenix.quiz.quizup.ui.ProfileActivity
import ir.caldenix.quiz.quizup.ui.SettingsFragment
import ir.caldenix.quiz.splash.ui.WelcomeActivity
import app.dialog.GenderSheetDialog
import app.dialog.RegisterMobileBottomSheet
import app.model.Gender
import app.ui.common.PagedListFragment
import ir.caldenix.quiz.quizup.ui.ToolbarFragment

class ClickDispatcher (val type:Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type){
            1->{
                (target as WelcomeActivity).onStartClicked()
            }
            2->{
                (target as (View) -> Unit).invoke(v)
            }
            3->{
                (target as PagedListFragment<*, *>).loadPage(1)
            }
            4->{
                val t = target as RegisterMobileBottomSheet
                t.submit(t.input)
            }
            5-> (target as GenderSheetDialog).setGender(Gender.Female)
            6->{
                val t = target as EmojiPickerDialog
                val settings = AppPreferences.instance
                val enabled = !AppPreferences.instance.isQuizEmojisEnabled()
                // enabled is the negation of the value read just before, so this branch normally
                // runs: it stores the flipped value, posts a Toggle event and logs it.
                if (enabled != settings.isQuizEmojisEnabled()) {
                    settings.putValue(enabled, "quiz_emojis_enabled")
                    EventBus.getDefault().post(AppPreferences.Toggle(enabled))
                    AnalyticsLogger.logSettings("quiz_emojis_enabled", enabled.toString())
                }
                val controller: QuizViewModel = t.viewModel
                // Read again after the write, so the payload carries the new setting under key a.
                val emojisEnabled = AppPreferences.instance.isQuizEmojisEnabled()
                val socket: Socket? = controller.socket
                if (socket != null) {
                    val payload = JsonObject()
                    payload.addProperty("a", emojisEnabled)
                    val client = socket.client
                    // Without a socket or client nothing is emitted, but the preference stays
                    // flipped locally.
                    if (client != null) {
                        client.emit("toggle_emoji", payload.toString(), ToggleEmojiListener(socket))
                    }
                }
                // Turning emojis off closes the dialog; turning them on leaves it open.
                if (!AppPreferences.instance.isQuizEmojisEnabled()) {
                    t.dismiss()
                }
            }
            7->{
                (target as ToolbarFragment).requireActivity().onBackPressed()
            }
            8->{
                val t = target as QuizFragment2
                // Without a match value or an opponent, the click does nothing.
                val profile = t.viewModel.match.value?.opponent ?: return
                // A full profile opens ProfileActivity directly. Otherwise a
                // ProgressDialogFragment is shown under tag B, with caldenix_id as its argument.
                if (profile.hasFullProfile()) {
                    ProfileActivity.open(t.activity, profile)
                } else {
                    val activity = t.activity
                    val userId = profile.caldenixId
                    val sheet = ProgressDialogFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("caldenix_id", userId)
                    sheet.arguments = bundle
                    sheet.show(activity.supportFragmentManager, "B")
                }
            }
            9->{
                val t = target as SettingsFragment
                AppPreferences.instance.activationPlan
                val activity = t.settingsActivity
                val fragmentManager = activity.supportFragmentManager
                // show the sheet only if it is not already shown
                if (fragmentManager.findFragmentByTag("RegisterMobileBottomSheet") !is RegisterMobileBottomSheet) {
                    // Reached also when a different kind of fragment holds this tag, because the
                    // check is by type.
                    val sheet = RegisterMobileBottomSheet()
                    sheet.arguments = Bundle()
                    sheet.show(fragmentManager, "RegisterMobileBottomSheet")
                }
            }
            10->{
                val socket: Socket? = (target as QuizUpHomeFragment).quizViewModel.socket
                if (socket != null) {
                    val client = socket.client
                    if (client != null) {
                        client.emit("rematch", RematchEmitListener(socket, 1))
                    }
                }
            }
            0->{
                val balloon  = target as Balloon
                // The balloon is dismissed only when balloon.p.H is set; otherwise the click is
                // ignored.
                if (balloon.p.H) {
                    balloon.d()
                }
            }
            else-> (target as o4.i_2).u()
        }
    }
}
