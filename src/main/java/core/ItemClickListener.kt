package core

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentManager
import ir.caldenix.quiz.R
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.quizup.ui.LeaderboardFragment
import ir.caldenix.quiz.splash.ui.WelcomeActivity
import ir.caldenix.quiz.widget.CardButton
import pages.LanguagePageBinding
import stats.LeaderboardEntry

/**
 * Click listener whose [kind] picks the job. Kind 0: a language button of the welcome's language
 * page ([binding] is the page binding, the clicked view's tag its Language): the language is saved,
 * the page's buttons are marked again, and the app's locales are set to it.
 * Kind 2: a row of LeaderboardFragment's list (the clicked view holds its entry under the tag
 * R.id.tag_entry) opens that player's profile.
 */
class ItemClickListener(val binding: Any, val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val language = view.tag as AppPreferences.Language
                AppPreferences.instance.putValue(language.languageTag, AppPreferences.Keys.LANGUAGE)
                val container = (binding as LanguagePageBinding).container as LinearLayout
                for (i in 0 until container.childCount) {
                    val button = container.getChildAt(i) as CardButton
                    WelcomeActivity.WelcomePagerAdapter.bindButton(button, button.tag as AppPreferences.Language)
                }
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.languageTag))
            }
            2 -> FragmentManager.findFragment<LeaderboardFragment>(view)
                .openProfile(view.context, view.getTag(R.id.tag_entry) as LeaderboardEntry.Item)
        }
    }
}
