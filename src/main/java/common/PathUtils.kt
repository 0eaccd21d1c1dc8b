package common

import com.onesignal.OSSubscriptionObserver
import com.onesignal.OSSubscriptionStateChanges
import ir.caldenix.quiz.app.ProjApp
import ir.caldenix.quiz.push.PushManager

/**
 * The OneSignal subscription observer PushManager registers (kind 12): when OneSignal gives this
 * device a new player id, OneSignal is synced again so the id reaches the server.
 */
class PathUtils(private val kind: Int) : OSSubscriptionObserver {
    override fun onOSSubscriptionChanged(stateChanges: OSSubscriptionStateChanges) {
        if (kind != 12) return
        val userId = stateChanges.to.userId
        if (userId != null && userId != stateChanges.from.userId) {
            PushManager.syncOneSignal(ProjApp.appContext)
        }
    }
}
