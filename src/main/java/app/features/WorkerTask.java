package app.features;

import android.util.Log;

import com.flagsmith.FlagsAndTraits;

import io.sentry.Sentry;

import ir.caldenix.quiz.app.CacheDirs;

import java.io.File;
import java.util.ArrayList;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Run on the feature flags' executor. Kind 2, the only one the app posts: writes the current flags
 * and traits to features.json in the internal cache dir, where FeatureLoadTask kind 1 reads them.
 */
public final class WorkerTask implements Runnable {
    public final int kind;
    public final FeatureFlags owner;

    public WorkerTask(int kind, FeatureFlags owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        FlagsAndTraits flagsAndTraits = new FlagsAndTraits();
        flagsAndTraits.setFlags(new ArrayList<>(owner.flags.values()));
        flagsAndTraits.setTraits(new ArrayList<>(owner.traits.values()));
        File file = new File(CacheDirs.getInternalCacheDir(owner.context), "features.json");
        try {
            FilesKt.writeText(file, flagsAndTraits.toJson(), Charsets.UTF_8);
        } catch (Exception e) {
            Log.e("c", "writing flags to file failed!", e);
            Sentry.captureException(e);
        }
    }
}
