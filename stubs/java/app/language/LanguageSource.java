package app.language;

/**
 * Compile-only stand-in for a library internal (OneSignal's app-defined language provider) that
 * only the never-taken getLanguage branch of app.auth.LogAdapter touches.
 */
public class LanguageSource {
}
