package countdown

import android.os.CountDownTimer

/**
 * A countdown of millis in whole seconds; countDownTimer is started and cancelled under lock by
 * its owner.
 */
abstract class CountdownTimer(millis: Long) {
    val lock = Any()

    val countDownTimer: CountDownTimer = object : CountDownTimer(millis, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            this@CountdownTimer.onTick()
        }

        override fun onFinish() {
            this@CountdownTimer.onFinish()
        }
    }

    abstract fun onTick()

    abstract fun onFinish()
}
