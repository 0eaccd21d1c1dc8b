/*
 * Applies the night mode switch at once as AppCompatDelegate's default night mode and stores the
 * same mode under night_mode. There is no comparison with the stored value, so every change
 * writes.
 */
package ir.caldenix.quiz.quizup.ui;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import ir.caldenix.quiz.app.AppPreferences;

public final class NightModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences pref = AppPreferences.Companion.getInstance();
        int nightMode = isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        AppCompatDelegate.setDefaultNightMode(nightMode);
        pref.putValue(nightMode, "night_mode");
    }
}
