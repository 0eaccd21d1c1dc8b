/*
 * Shows ProfileCompleteFragment as an optional edit form with a SAVE button, and closes once the
 * fragment posts a "profile_complete" result. No result is set, so the caller receives
 * RESULT_CANCELED whatever the fragment posted.
 */
package ir.caldenix.quiz.ui.profile

import android.content.Intent
import android.os.Bundle

import app.ui3.FragmentHostActivity

class ProfileEditActivity : FragmentHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null || currentFragment() == null)
            onNewIntent(intent)

        supportFragmentManager.setFragmentResultListener(
            "profile_complete", this
        ) { _, _ -> finish() }
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        val fragment = currentFragment()
        // Skips the replace when the form is already showing, so a repeated intent keeps any edits
        // in progress.
        if (fragment !is ProfileCompleteFragment) {
            replaceWithTransition(
                ProfileCompleteFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("mandatory", false)
                        putSerializable("submit_button", ProfileCompleteFragment.SubmitAction.SAVE)
                    }
                },
                null,
                true
            )
        }
    }
}
