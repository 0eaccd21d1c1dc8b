/*
 * On popup dismissal, cancels, resets and clears the animation on balloon.q.b, then calls
 * balloon.d(). Only after that does it notify the callback, which may be null.
 */
package ui.listeners

import android.view.View
import android.widget.PopupWindow
import U5.Balloon
import com.skydoves.balloon.OnBalloonDismissListener

class BalloonDismissListener(
    val balloon: Balloon,
    val callback: OnBalloonDismissListener?,
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        val view: View = balloon.q.b
        val animation = view.animation
        if (animation != null) {
            animation.cancel()
            animation.reset()
        }
        view.clearAnimation()
        balloon.d()
        callback?.onBalloonDismiss()
    }
}
