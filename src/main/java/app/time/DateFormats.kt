package app.time

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Date texts sent to the feature-flag service, analytics and OneSignal: UTC, "yyyy-MM-dd HH:mm:ss". */
object DateFormats {
    private fun utc() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @JvmField
    val dateTimeFormat = utc()

    @JvmField
    val analyticsFormat = utc()

    @JvmField
    val oneSignalFormat = utc()
}
