/*
 * Holds shared date formats and turns a duration in milliseconds into clock text with digits
 * reshaped.
 */
package util.time

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import app.text.NumberFormats

object DurationFormat {

    // These instances are created but not kept.
    init {
        Locale("fa", "IR")
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances need calls from a single
     * thread at a time.
     */
    @JvmField
    val fileNameFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    @JvmField
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    init {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        SimpleDateFormat("HH:mm", Locale.US)
        SimpleDateFormat("HH:mm:ss", Locale.US)
    }

    @JvmStatic
    fun formatDuration(context: Context, durationMillis: Long): String {
        // Integer division truncates. For example, 3723500 ms becomes 3723 s, which is 1 h, 2 min
        // and 3 s.
        val seconds = durationMillis / 1000
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        return getFormattedTime(minutes, secs, hours, seconds)
    }

    private fun getFormattedTime(minutes: Long, secs: Long, hours: Long, seconds: Long): String {
        val text = when {
            // With that example the result is "01:02:03". Under an hour, 65000 ms gives "01:05".
            // Anything below one second, including negative durations, gives "00:00".
            hours > 0 -> String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
            seconds > 0 -> String.format(Locale.US, "%02d:%02d", minutes, secs)
            else -> "00:00"
        }

        return NumberFormats.reshapeDigits(text)
    }
}
