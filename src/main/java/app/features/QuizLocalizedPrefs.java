/*
 * Holds one state object for localized quiz features, backed by the feature_message_preferences
 * shared preferences file. getInstance creates this object on first use and caches it in a static
 * map under the key quiz_localized. The constructor reads the quizLocalized value from
 * preferences, defaulting to 0.
 */
package app.features;

import android.content.SharedPreferences;

import ir.caldenix.quiz.app.ProjApp;

import java.util.HashMap;

public final class QuizLocalizedPrefs {
    /**
     * This runs when the class loads, so ProjApp.appContext must already be set before the class
     * is first touched. Mode 0 is MODE_PRIVATE.
     */
    public static final SharedPreferences prefs = ProjApp.appContext.getSharedPreferences("feature_message_preferences", 0);
    public static final HashMap<String, QuizLocalizedPrefs> instances = new HashMap<>();
    public int quizLocalized = prefs.getInt("quiz_localized", 0);
    public boolean loaded;
    public boolean loading;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public static QuizLocalizedPrefs getInstance() {
        QuizLocalizedPrefs instance;
        HashMap local = instances;
        // The lookup and the insert both happen under the map's lock, so two threads cannot each
        // create their own instance.
        synchronized (local) {
            instance = (QuizLocalizedPrefs) local.get("quiz_localized");
            if (instance == null) {
                instance = new QuizLocalizedPrefs();
                local.put("quiz_localized", instance);
            }
        }
        return instance;
    }
}
