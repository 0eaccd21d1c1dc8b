package ir.caldenix.quiz.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The scope the secondary FCM token is sent in (SendFcmTokenAction).
 */
object PushRegistration {
    @JvmField
    val scope = CoroutineScope(Dispatchers.IO)
}
