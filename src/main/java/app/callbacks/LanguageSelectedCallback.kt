package app.callbacks

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import ir.caldenix.quiz.app.AnalyticsLogger
import ir.caldenix.quiz.app.AppPreferences
import ir.caldenix.quiz.quizup.ui.SettingsFragment

/**
 * Gets the language picked in a language dialog. Kind 2 (the settings page, [target] its
 * SettingsFragment): the language is stored, applied to the running app at once, and shown on the
 * language item.
 */
class LanguageSelectedCallback(val kind: Int, val target: Any?) : (AppPreferences.Language) -> Unit {
    override fun invoke(language: AppPreferences.Language) {
        val preferences = AppPreferences.instance
        if (language == preferences.language) {
            return
        }
        preferences.putValue(language.languageTag, AppPreferences.Keys.LANGUAGE)
        AnalyticsLogger.logSettings(AppPreferences.Keys.LANGUAGE, language.languageTag)
        (target as SettingsFragment).binding.languageItem.setValue(language.toString())
        // Recreates the running activities in the new language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.languageTag))
    }
}
