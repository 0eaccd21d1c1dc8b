/*
 * Hosts ProfileFragment for optional editing with a SAVE button and observes profileState with
 * ProfileCallback. The fragment is created once and kept across recreation and new intents.
 */
package ir.caldenix.ui.profile

import callbacks.ProfileCallback
import base.BaseActivity
import android.content.Intent
import android.os.Bundle

/**
 * A container activity for editing user profile in application.
 */
class ProfileEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(intent)
        }
        profileState.observe(this, ProfileCallback(this))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val fragment = currentFragment
        // Returning here keeps an already shown ProfileFragment and whatever it holds when another
        // intent arrives.
        if (fragment is ProfileFragment) {
            return
        }
        val profileFragment = ProfileFragment()
        val args = Bundle()
        args.putBoolean("mandatory", false)
        args.putSerializable("submit_button", ProfileFragment.SubmitButton.SAVE)
        profileFragment.arguments = args
        showFragment(profileFragment, null, true)
    }
}
