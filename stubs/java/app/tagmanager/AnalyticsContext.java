package app.tagmanager;

import app.util.Token;

/**
 * Compile-only stand-in for a library internal (the Google Analytics v4 context) that only the
 * never-taken analytics-logger branches of app.auth.LogAdapter touch.
 */
public class AnalyticsContext {
    public ProfileHostFragment logger;
    public Config config;
    public HitDatabase hitDatabase;
    public Token token;
    public AnalyticsCore core;

    public static void checkInitialized(Object member) {
        throw new UnsupportedOperationException();
    }

    public static class Config {
        public boolean isEnabled() {
            throw new UnsupportedOperationException();
        }
    }
}
