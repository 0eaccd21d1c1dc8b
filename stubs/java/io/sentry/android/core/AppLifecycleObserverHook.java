package io.sentry.android.core;

import io.sentry.IHub;

/**
 * Compile-only stand-in for a library internal (AppLifecycleIntegration's private addObserver
 * lambda) that only the never-taken else branch of app.background.TaskRunnable touches.
 */
public class AppLifecycleObserverHook {
    public static void a(AppLifecycleIntegration integration, IHub hub) {
        throw new UnsupportedOperationException();
    }
}
