/*
 * Handles a tap on a OneSignal notification by launching the app's launch activity in a new task.
 * The intent carries fixed source and medium extras and the type read from the notification's
 * additional data.
 */
package ir.caldenix.quiz.push

import android.content.Context
import android.content.Intent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

/**
 * OneSignal's opened-notification handler: opens the app with the extras HostActivity reads
 * (caldenix.intent.source / medium and the notification's type).
 */
class PushOpenHandler(context: Context) : OneSignal.OSNotificationOpenedHandler {
    /**
     * The application context is kept instead of the given one, so the handler holds no activity.
     */
    private val context: Context = context.applicationContext

    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val data = result.notification.additionalData
        // A missing data object or a missing type key passes null to PushType.deserialize.
        val type = PushType.deserialize(data?.optString("type", null))
        // If the package has no launch intent, nothing is started.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("caldenix.intent.source", "caldenix")
        intent.putExtra("caldenix.intent.medium", "notification_click")
        intent.putExtra("caldenix.notification_type", type.value)
        context.startActivity(intent)
    }
}
