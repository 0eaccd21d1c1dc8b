/*
 * Building an instance converts 28, 28 and 8 from dip units through FirebaseHelper.toPixels; the
 * class defines no field or method, so an instance carries no state.
 */
package ui.listeners

import android.content.Context
import android.util.TypedValue
import app.firebase.FirebaseHelper
import com.skydoves.balloon.IconGravity

class BalloonBuilder(context: Context) {
    init {
        val placement = IconGravity.START
        val f = 28f
        FirebaseHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, f)
        FirebaseHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, f)
        FirebaseHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 8f)
    }
}
