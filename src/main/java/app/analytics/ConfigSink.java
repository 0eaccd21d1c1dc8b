/*
 * A multi-role callback whose behavior depends on which constructor built it and on the kind code,
 * with owner and target holding whatever objects the chosen role needs. Each callback method casts
 * owner or target to the type its role expects, so calling a method on an instance built for
 * another role fails with ClassCastException. The AnalyticsContext constructor pairs that context
 * with a fresh AnalyticsConfig, which the three set*Config methods fill from named settings. Any
 * name they don't handle is logged as a warning through the context's monitor. onResult and
 * toString branch on kind; the other callbacks ignore it.
 */
package app.analytics;

import app.callback.ValueProvider;

import app.callback.CallbackAdapter;

import app.tasks.CompletionListener;

import app.tasks.Continuation;

import app.tasks.Task;

import app.async.ResultCallback;

import app.model.ComputedFunction;

import app.storage.RequestDeduplicator;
import app.storage.StorageManager;

import app.arraymap.SimpleMap;

import app.background.ParameterBundle;

import app.util.ToastUtils;

import app.messaging2.IntentHandler;

import app.events.EventSink;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.ui3.HostActivity;

import app.auth.UserAccountManager;

import app.outcomes.SystemIdInfoDao;

import com.google.android.gms.internal.measurement.D0_2;
import com.google.android.gms.internal.measurement.t0_2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.tagmanager.AnalyticsConfig;
import app.tagmanager.ProfileHostFragment;
import app.tagmanager.AnalyticsContext;

import app.context.ContextSettings;
import app.context.ContextHolder;

import ir.caldenix.quiz.app.AnalyticsLogger;

public final class ConfigSink implements ResultCallback, CompletionListener, Continuation, EventSink, com.google.android.gms.internal.measurement.D_2, ValueProvider {
    /**
     * Selects the branch in onResult and toString; the two single-argument constructors fix it at
     * 7 and 4.
     */
    public final int kind;
    public Object owner;
    public Object target;

    public ConfigSink(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.target = obj2;
    }

    @Override
    public void onFailure(Exception exc, String str) {
        // The exception is ignored; only the message text is shown as a toast on the activity held
        // in target.
        HostActivity hostActivity = (HostActivity) this.target;
        ToastUtils.showToast(hostActivity, str);
    }

    @Override
    public Object removeKeyAndReturn(Task task) {
        RequestDeduplicator deduplicator = (RequestDeduplicator) this.owner;
        String str = (String) this.target;
        // Holds the deduplicator's monitor during removal so it can't interleave with other code
        // synchronized on the same object; the entry keyed by the target string is dropped once
        // the task completes.
        synchronized (deduplicator) {
            SimpleMap pending = (SimpleMap) deduplicator.pending;
            pending.remove(str);
        }
        // Returns the completed task itself, so the continuation passes the original result on
        // unchanged.
        return task;
    }

    public void setBoolConfig(String str, boolean z2) {
        // A true flag is stored as 1 and false as 0 in dryRun; any other name falls through to the
        // warning below.
        if ("ga_dryRun".equals(str)) {
            ((AnalyticsConfig) this.target).dryRun = z2 ? 1 : 0;
            return;
        }
        ProfileHostFragment profileHostFragment = ((AnalyticsContext) this.owner).monitor;
        // Checked before use so an uninitialized monitor is caught before logWarning; only the
        // name is logged and the value is dropped.
        AnalyticsContext.checkInitialized(profileHostFragment);
        profileHostFragment.logWarning(str, "Bool xml configuration name not recognized");
    }

    @Override
    public ParameterBundle b(com.google.android.gms.internal.measurement.p_2 value) {
        String str = (String) this.target;
        ParameterBundle bundle = (ParameterBundle) this.owner;
        // Stores the value under the key held in target and returns the same bundle, so several
        // sinks can be applied in a row to one bundle.
        bundle.put(str, value);
        return bundle;
    }

    public void setIntConfig(int i, String str) {
        // Only this one name is handled; for example, ga_dispatchPeriod with 30 sets
        // dispatchPeriod to 30, while any other name just logs a warning.
        if ("ga_dispatchPeriod".equals(str)) {
            ((AnalyticsConfig) this.target).dispatchPeriod = i;
            return;
        }
        ProfileHostFragment profileHostFragment = ((AnalyticsContext) this.owner).monitor;
        AnalyticsContext.checkInitialized(profileHostFragment);
        profileHostFragment.logWarning(str, "Int xml configuration name not recognized");
    }

    public void setStringConfig(String str, String str2) {
        // Three names map to appName, appVersion and logLevel; each stores the value as given and
        // returns.
        boolean equals = "ga_appName".equals(str);
        AnalyticsConfig config = (AnalyticsConfig) this.target;
        if (equals) {
            config.appName = str2;
            return;
        }
        if ("ga_appVersion".equals(str)) {
            config.appVersion = str2;
            return;
        }
        if ("ga_logLevel".equals(str)) {
            config.logLevel = str2;
            return;
        }
        ProfileHostFragment profileHostFragment = ((AnalyticsContext) this.owner).monitor;
        AnalyticsContext.checkInitialized(profileHostFragment);
        profileHostFragment.logWarning(str, "String xml configuration name not recognized");
    }

    @Override
    public Object get() {
        Context context = (Context) ((CallbackAdapter) this.owner).holder;
        Object obj = this.target;
        // Settings are fetched from the dao on every call, so each get returns a new ContextHolder
        // built from the current settings.
        Object obj2 = ((SystemIdInfoDao) obj).get();
        return new ContextHolder(context, (ContextSettings) obj2);
    }

    @Override
    public void onResult(Task task) {
        switch (this.kind) {
            // Kind 2 ignores the task outcome and just hands the stored intent to the handler.
            case 2:
                Object obj = this.owner;
                Object obj2 = this.target;
                ((IntentHandler) obj).handle((Intent) obj2);
                return;
            default:
                // Every other kind publishes the location only on success, then always counts the
                // latch down so a thread waiting on it is released even when the lookup fails;
                // setting before counting down lets the waiter read the reference once it wakes.
                if (task.isSuccessful()) {
                    ((AtomicReference) this.owner).set((Location) task.getResult());
                }
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Kind 0 describes its direct and indirect outcome bodies, as
            // OSOutcomeSource{directBody=..., indirectBody=...}; other kinds fall back to Object's
            // default text.
            case 0:
                OutcomeSourceBody outcomeSourceBody = (OutcomeSourceBody) this.owner;
                OutcomeSourceBody outcomeSourceBody2 = (OutcomeSourceBody) this.target;
                StringBuilder sb2 = new StringBuilder("OSOutcomeSource{directBody=");
                sb2.append(outcomeSourceBody);
                sb2.append(", indirectBody=");
                sb2.append(outcomeSourceBody2);
                sb2.append("}");
                return sb2.toString();
        }
        return super.toString();
    }

    @Override
    public void onLogoutDone(Object obj, String str) {
        ((UserAccountManager) this.owner).logout(true);
        // After the user is logged out, a logout event is sent through the measurement client; the
        // getClass calls throw NullPointerException when the client or logger instance is missing.
        // Both arguments are ignored.
        D0_2 d0_2 = AnalyticsLogger.firebaseAnalytics.a;
        d0_2.getClass();
        d0_2.b(new t0_2(d0_2, null, null, "logout", null, false, true));
        AnalyticsLogger.instance.getClass();
    }

    public ConfigSink(AnalyticsContext analyticsContext) {
        this.kind = 7;
        this.owner = analyticsContext;
        this.target = new AnalyticsConfig();
    }

    public ConfigSink(Map map) {
        this.kind = 4;
        this.owner = map;
        StorageManager storageManager = new StorageManager("Java nullability annotation states");
        // Target holds whatever memoize returns for a ComputedFunction of kind 5 that is given
        // this sink, so that function can reach the map in owner.
        this.target = storageManager.memoize(new ComputedFunction(5, this));
    }
}
