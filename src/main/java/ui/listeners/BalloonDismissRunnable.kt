package ui.listeners

import com.skydoves.balloon.Balloon

class BalloonDismissRunnable(
    val balloon: Balloon,
) : Runnable {
    override fun run() {
        // Calls the same dismiss() that the click, touch and dismiss listeners call.
        balloon.dismiss()
    }
}
