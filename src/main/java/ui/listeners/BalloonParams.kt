/*
 * Mutable text defaults: empty text, size 12f, and color -1, which as an ARGB int is opaque white.
 */
package ui.listeners

import android.content.Context

class BalloonParams(context: Context) {
    var text: CharSequence = ""
    var textSize =  12f
    var textColor =  -1
    // 17 is Gravity.CENTER
    var gravity =  17
}
