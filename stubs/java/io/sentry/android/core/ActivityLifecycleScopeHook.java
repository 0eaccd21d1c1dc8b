package io.sentry.android.core;

import io.sentry.IScope;
import io.sentry.ITransaction;

/**
 * Stand-in for a library internal (ActivityLifecycleIntegration's private startTracing scope
 * lambda, which applies the transaction to the scope) that only the Sentry ScopeCallback of
 * app.background.MultiCallback calls.
 */
public class ActivityLifecycleScopeHook {
    public static void c(ActivityLifecycleIntegration integration, ITransaction transaction, IScope scope) {
        integration.applyScope(scope, transaction);
    }
}
