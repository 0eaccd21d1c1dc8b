package ui.listeners

import com.skydoves.balloon.Balloon

class BalloonDismissRunnable(
    val balloon: Balloon,
) : Runnable {
    override fun run() {
        // Calls the same d() that the click, touch and dismiss listeners call.
        balloon.d()
    }
}
