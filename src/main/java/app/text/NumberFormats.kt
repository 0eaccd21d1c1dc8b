package app.text

import androidx.appcompat.app.AppCompatDelegate
import java.text.NumberFormat
import java.util.Locale

/**
 * Digits in the app's language: Persian and Arabic show their own digits, input is read back as
 * Latin digits.
 */
object NumberFormats {

    private const val PERSIAN = "۰۱۲۳۴۵۶۷۸۹"
    private const val ARABIC = "٠١٢٣٤٥٦٧٨٩"

    /** Grouped whole numbers in the app's language, e.g. 12,500. */
    @JvmField
    val formatter: NumberFormat = NumberFormat.getIntegerInstance(Locale.US)

    private fun language(): String {
        val locales = AppCompatDelegate.getApplicationLocales()
        return (if (locales.isEmpty) Locale.getDefault() else locales[0]!!).language
    }

    /** Latin digits become the digits of the app's language. */
    @JvmStatic
    fun reshapeDigits(text: String): String {
        val digits = when (language()) {
            "fa", "ur" -> PERSIAN
            "ar" -> ARABIC
            else -> return text
        }
        return text.map { if (it in '0'..'9') digits[it - '0'] else it }.joinToString("")
    }

    /** Persian and Arabic digits become Latin digits. */
    @JvmStatic
    fun toEnglishDigits(text: String): String = text.map {
        val persian = PERSIAN.indexOf(it)
        val arabic = ARABIC.indexOf(it)
        when {
            persian >= 0 -> '0' + persian
            arabic >= 0 -> '0' + arabic
            else -> it
        }
    }.joinToString("")
}
