/*
 * Hosts ProfileCompleteFragment with a NEXT submit button and passes its result back to the
 * caller. When the fragment posts a "profile_complete" result, its bundle becomes the extras of a
 * RESULT_OK intent. That is where AuthenticatorActivity.ProfileResultContract looks for its
 * "profile" extra.
 */
package ir.caldenix.quiz.ui.profile

import android.content.Intent
import android.os.Bundle

import app.ui3.FragmentHostActivity

class ProfileCompleteActivity : FragmentHostActivity() {

    private var mandatory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before onNewIntent, because the fragment's arguments copy this value.
        mandatory = intent.getBooleanExtra("mandatory", false)

        // Runs only on a fresh start or when no fragment was restored, so recreation keeps the
        // form and its input.
        if (savedInstanceState == null || currentFragment() == null)
            onNewIntent(intent)

        supportFragmentManager.setFragmentResultListener(
            "profile_complete", this
        ) { _, result ->
            setResult(RESULT_OK, Intent().putExtras(result))
            finish()
        }
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // every page other than 1 falls back to page 1
        val page = newIntent.getIntExtra("page", 0).let { if (it != 1) 1 else it }
        val fragment = currentFragment()
        if (page == 1 && fragment !is ProfileCompleteFragment) {
            replaceWithTransition(
                ProfileCompleteFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("mandatory", this@ProfileCompleteActivity.mandatory)
                        putSerializable("submit_button", ProfileCompleteFragment.SubmitAction.NEXT)
                    }
                },
                "ProfileCompleteFragment",
                false
            )
        }
    }
}
