package app.ui3

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * HTML text of in-app messages.
 */
object HtmlText {
    @JvmStatic
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The text of [html] without its markup. */
    @JvmStatic
    fun toPlainText(html: String): String = fromHtml(html).toString()
}
