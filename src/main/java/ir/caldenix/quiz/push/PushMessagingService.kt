package ir.caldenix.quiz.push

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.PushNotificationBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ir.caldenix.quiz.R
import org.json.JSONObject

/**
 * Receives the data messages of Firebase Cloud Messaging and shows each with the app's own
 * PushNotificationBuilder (keys title, message, large_icon, image, colours, launch_url, expandable).
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(getString(R.string.app_name))
                .build()
        )
        PushNotificationBuilder.show(this, JSONObject(message.data as Map<*, *>), message.hashCode(), CHANNEL_ID)
    }

    companion object {
        const val CHANNEL_ID = "push"
    }
}
