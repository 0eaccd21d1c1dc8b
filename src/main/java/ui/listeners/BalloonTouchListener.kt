/*
 * Touches outside the balloon window are consumed, and dismiss it through balloon.d() only when
 * balloon.p.G is set. Any other touch returns false, so normal handling continues.
 */
package ui.listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import U5.Balloon

class BalloonTouchListener(
    val balloon: Balloon,
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            if (balloon.p.G) {
                balloon.d()
            }
            return true
        }
        return false
    }
}
