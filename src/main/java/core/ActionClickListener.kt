package core

import android.view.View
import app.provider.ComponentProvider
import ir.caldenix.quiz.quizup.ui.LeaderboardFragment
import ir.caldenix.quiz.splash.ui.WelcomeActivity
import stats.LeaderboardEntry

/**
 * Click listener whose [kind] picks the job. Kind 0: the welcome's action button, "next" before the
 * last page and "start" on it ([binding] is the welcome's view binding, [target] the activity).
 * Kind 2: the third place of LeaderboardFragment's podium ([binding] the fragment, [target] its
 * LeaderboardEntry.Item) opens that player's profile.
 */
class ActionClickListener(val binding: Any, val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val welcome = binding as ComponentProvider
                val pager = welcome.pager
                val count = pager.adapter?.count ?: 0
                if (pager.currentItem < count - 1) {
                    pager.currentItem = pager.currentItem + 1
                } else {
                    (target as WelcomeActivity).completeWelcome()
                }
            }
            2 -> (binding as LeaderboardFragment).openProfile(view.context, target as LeaderboardEntry.Item)
        }
    }
}
