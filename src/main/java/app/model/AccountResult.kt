package app.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import util.time.DurationFormat

/**
 * The activation plan the server returns when it sends a login code by SMS: how long the code
 * lives, how many digits it has, and when a new one may be asked for.
 */
class AccountResult(
    @SerializedName("id") val id: String? = null,
    @SerializedName("activation_code") val activationCode: String? = null,
    @SerializedName("activation_time") val activationTime: Long = 0,
    @SerializedName("max_length") val maxLength: Int = 0,
    @SerializedName("timeout_millis") val timeoutMillis: Long = 0,
    @SerializedName("timestamp") var timestamp: Long = 0
) {
    /** The time left before a new code may be asked for, as text. */
    fun formatCountdown(context: Context): String =
        DurationFormat.formatDuration(context, maxOf(0L, timestamp + timeoutMillis - System.currentTimeMillis()))
}
