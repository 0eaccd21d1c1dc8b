package app.view;

/**
 * Compile-only stand-in for a library internal (OneSignal's language provider shape) that only the
 * never-taken getLanguage branch of app.auth.LogAdapter implements.
 */
public interface QuizItemBinder {
    String getLanguage();
}
