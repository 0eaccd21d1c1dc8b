package app.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.auth.BackgroundTask;

import com.flagsmith.Flag;
import com.flagsmith.FlagsAndTraits;
import com.flagsmith.FlagsmithClient;
import com.flagsmith.Trait;

import ir.caldenix.base.app.AppContext;
import ir.caldenix.quiz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The remote feature flags (Flagsmith) and the user traits sent with them. One object, reached by
 * the names its callers use: FeatureFlags.Holder.instance / .INSTANCE, FeatureFlags.instance /
 * .client, FeatureFlags.Flags.client (and, through Kotlin import aliases, FeatureFlagManager,
 * FeatureLoader, FeatureQuizSync, Features).
 * <p>
 * app.auth.BackgroundTask kind 2 identifies the user with traits (or fetches the flags without a
 * user) and hands the result to applyFlags; WorkerTask kind 2 writes flags and traits to
 * features.json in the internal cache dir; FeatureLoadTask kind 1 reads them back, kind 0 tells
 * the observers on the main thread what changed.
 */
public final class FeatureFlags {
    public static final FeatureFlags instance = new FeatureFlags(AppContext.appContext);
    public static final FeatureFlags client = instance;

    public final Context context;
    /** Traits not sent yet, by key; sent with the next identification, then cleared. */
    public final SharedPreferences traitPrefs;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MutableLiveData<LoadState> state = new MutableLiveData<>();
    /** By feature name. */
    public volatile Map<String, Flag> flags = new HashMap<>();
    /** By trait key. */
    public volatile Map<String, Trait> traits = new HashMap<>();
    private final FlagsmithClient flagsmith;
    private final ArrayList<Observer> observers = new ArrayList<>();
    /** Names of flags whose value changed since the observers were last told. */
    private final HashSet<String> changed = new HashSet<>();

    public FeatureFlags(Context context) {
        this.context = context.getApplicationContext();
        this.traitPrefs = this.context.getSharedPreferences("feature_traits", 0);
        this.flagsmith = FlagsmithClient.newBuilder()
                .withApiUrl(this.context.getString(R.string.flagsmith_api_url))
                .build();
    }

    /** Tells the observers, on the main thread, which watched flags changed; then the load is COMPLETE. */
    public static void load(FeatureFlags owner) {
        HashSet<String> names;
        synchronized (owner.changed) {
            names = new HashSet<>(owner.changed);
            owner.changed.clear();
        }
        for (Observer observer : new ArrayList<>(owner.observers)) {
            if (names.contains("quiz_ads")) {
                observer.onAdsChanged();
            }
            if (names.contains("quiz_localized")) {
                observer.onQuizLocalizedChanged();
            }
        }
        owner.state.setValue(LoadState.COMPLETE);
    }

    public FlagsmithClient getClient() {
        return flagsmith;
    }

    public FlagsmithClient getFlagsmith() {
        return flagsmith;
    }

    public SharedPreferences getPrefs() {
        return traitPrefs;
    }

    public Map<String, Trait> getCachedTraits() {
        return traits;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /** The flag of that feature, or null when the server did not send it. */
    public Flag getFlag(String name) {
        return flags.get(name);
    }

    public void registerObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Sends the traits and fetches the flags again, off the main thread. */
    public void sync() {
        executor.submit(new BackgroundTask(2, this));
    }

    /** Called on the main thread at start: the cached flags first, then a fresh sync. */
    public void reload() {
        new FeatureLoadTask(this, 1).run();
        sync();
    }

    /** Takes the flags and traits the server sent, keeps them on disk and tells the observers. */
    public void applyFlags(FlagsAndTraits flagsAndTraits) {
        HashMap<String, Flag> applied = new HashMap<>();
        for (Flag flag : flagsAndTraits.getFlags()) {
            applied.put(flag.getFeature().getName(), flag);
        }
        HashMap<String, Trait> appliedTraits = new HashMap<>();
        for (Trait trait : flagsAndTraits.getTraits()) {
            appliedTraits.put(trait.getKey(), trait);
        }
        Map<String, Flag> previous = flags;
        HashSet<String> names = new HashSet<>(previous.keySet());
        names.addAll(applied.keySet());
        synchronized (changed) {
            for (String name : names) {
                Flag before = previous.get(name);
                Flag after = applied.get(name);
                if (before == null || after == null || before.isEnabled() != after.isEnabled()
                        || !Objects.equals(before.getStateValue(), after.getStateValue())) {
                    changed.add(name);
                }
            }
        }
        flags = applied;
        traits = appliedTraits;
        executor.submit(new WorkerTask(2, this));
        mainHandler.post(new FeatureLoadTask(this, 0));
    }

    /** Falls back to the flags and traits kept in features.json (read on the main thread). */
    public void loadCachedFlags() {
        mainHandler.post(new FeatureLoadTask(this, 1));
    }

    /** Told on the main thread when a watched flag changed value. */
    public interface Observer {
        /** "quiz_ads" changed. */
        default void onAdsChanged() {
        }

        /** "quiz_localized" changed. */
        default void onQuizLocalizedChanged() {
        }
    }

    public enum LoadState {
        COMPLETE
    }

    public static final class Holder {
        public static final FeatureFlags instance = FeatureFlags.instance;
        public static final FeatureFlags INSTANCE = FeatureFlags.instance;
    }

    public static final class Flags {
        public static final FeatureFlags client = FeatureFlags.instance;
    }
}
