/*
 * Stores the event sound switch state under quiz_event_sound_enabled and logs a settings event. It
 * does both only when the state differs from what isQuizEventSoundEnabled reports, so checking the
 * same state again writes nothing.
 */
package ir.caldenix.quiz.quizup.ui;

import android.widget.CompoundButton;

import ir.caldenix.quiz.app.AnalyticsLogger;
import ir.caldenix.quiz.app.AppPreferences;

public final class EventSoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences pref = AppPreferences.Companion.getInstance();

        if (isChecked != pref.isQuizEventSoundEnabled()) {
            pref.putValue(isChecked, "quiz_event_sound_enabled");
            AnalyticsLogger.logSettings("quiz_event_sound_enabled", String.valueOf(isChecked));
        }
    }
}
