/*
 * Hosts ProfileFragment for completing a profile; AuthenticatorActivity opens it through its
 * result contract. onCreate reads the mandatory flag, routes the intent, and then observes
 * profileState with ProfileCompleteObserver.
 */
package ir.caldenix.ui.profile

import observers.ProfileCompleteObserver
import base.BaseActivity
import android.content.Intent
import android.os.Bundle

/**
 * A container activity for filling profile data
 */
class ProfileCompleteActivity : BaseActivity() {

    companion object {
        private const val DEFAULT_PAGE = 0
    }

    private var mandatory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before routing because onNewIntent copies it into the fragment arguments, and later
        // intents reuse this first value.
        mandatory = intent.getBooleanExtra("mandatory", false)
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
        profileState.observe(this, ProfileCompleteObserver(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        var step = intent.getIntExtra("page", DEFAULT_PAGE)
        // Only the profile page exists, so every other page falls back to it
        if (step != 1) {
            step = 1
        }
        val fragment = currentFragment
        // After the fallback the step is always 1, so only the fragment type check decides, and an
        // existing ProfileFragment is kept.
        if (step == 1 && fragment !is ProfileFragment) {
            val profileFragment = ProfileFragment()
            val args = Bundle()
            args.putBoolean("mandatory", mandatory)
            args.putSerializable("submit_button", ProfileFragment.SubmitButton.NEXT)
            profileFragment.arguments = args
            showFragment(profileFragment, "ProfileCompleteFragment", false)
        }
    }
}
