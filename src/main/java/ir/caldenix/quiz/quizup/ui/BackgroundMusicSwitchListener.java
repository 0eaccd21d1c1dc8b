/*
 * Stores the background music switch state under quiz_background_music_enabled and logs a settings
 * event. It does both only when the new state differs from the stored one, which counts as true
 * when nothing is stored yet.
 */
package ir.caldenix.quiz.quizup.ui;

import android.widget.CompoundButton;

import ir.caldenix.quiz.app.AnalyticsLogger;
import ir.caldenix.quiz.app.AppPreferences;

public final class BackgroundMusicSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences pref = AppPreferences.Companion.getInstance();

        if (isChecked != pref.getPrefs().getBoolean("quiz_background_music_enabled", true)) {
            pref.putValue(isChecked, "quiz_background_music_enabled");
            AnalyticsLogger.logSettings("quiz_background_music_enabled", String.valueOf(isChecked));
        }
    }
}
