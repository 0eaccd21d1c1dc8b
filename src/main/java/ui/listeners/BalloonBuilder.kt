package ui.listeners

import android.content.Context
import app.firebase.FirebaseHelper
import com.skydoves.balloon.IconGravity

class BalloonBuilder(context: Context) {
    init {
        val placement = IconGravity.START
        val f = 28f
        // unit 1 is TypedValue.COMPLEX_UNIT_DIP
        FirebaseHelper.toPixels(1, f)
        FirebaseHelper.toPixels(1, f)
        FirebaseHelper.toPixels(1, 8f)
    }
}
