package app.ui3

/**
 * The retry of HostActivity.ensureAccount's error sheet: asks for the account again, passing the
 * caller's callback on.
 */
class RetryAction(val activity: HostActivity, val callback: (() -> Unit)?) : () -> Unit {

    override fun invoke() {
        activity.ensureAccount(callback)
    }
}
