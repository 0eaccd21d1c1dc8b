package app.background;

import android.content.Context;

import app.config.ConfigValues;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * constructor and get() of app.provider.ComponentProvider that the app never uses; it holds just the members they touch.
 * (Firebase transport: the job-scheduler based work scheduler.)
 */
public final class BackgroundTask implements WorkScheduler {
    public BackgroundTask(Context context, ConfigValues config, WorkScheduler scheduler) {
    }
}
