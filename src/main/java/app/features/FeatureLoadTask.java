/*
 * Runnable that does one of two feature-flag jobs for a FeatureFlags owner, chosen by kind. Kind 0
 * hands off to FeatureFlags.load. Any other kind reads features.json from the app's internal cache
 * directory and parses it with the Flagsmith FlagsAndTraits parser. It then replaces the owner's
 * flags map, keyed by feature name, and traits map, keyed by trait key. The cache branch sets the
 * owner's state to COMPLETE whether the file is missing, blank, parsed, or fails with an
 * IOException.
 */
package app.features;

import app.util.ToastUtils;

import android.text.TextUtils;
import android.util.Log;

import com.flagsmith.Flag;
import com.flagsmith.FlagsAndTraits;
import com.flagsmith.Trait;

import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;
import java.util.function.Function;
import java.util.stream.Collectors;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FeatureLoadTask implements Runnable {
    /**
     * A value of 0 selects FeatureFlags.load; any other value selects the disk cache read.
     */
    public final int kind;
    public final FeatureFlags owner;

    public FeatureLoadTask(FeatureFlags owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        FeatureFlags target = this.owner;
        switch (this.kind) {
            case 0:
                FeatureFlags.load(target);
                return;
            default:
                File cacheFile = new File(ir.caldenix.quiz.app.CacheDirs.getInternalCacheDir(target.context), "features.json");
                if (cacheFile.exists()) {
                    try {
                        // keeps the IOException catch reachable for the compiler
                        if (false) {
                            throw (IOException) null;
                        }
                        String json = FilesKt.readText(cacheFile, Charsets.UTF_8);
                        // A blank or whitespace-only file returns here, after marking
                        // the state COMPLETE.
                        if (TextUtils.isEmpty(json.trim())) {
                            target.state.setValue(FeatureFlags.LoadState.COMPLETE);
                            return;
                        }
                        FlagsAndTraits flagsAndTraits = new FlagsAndTraits();
                        flagsAndTraits.parse(json);
                        // Collectors.toMap throws IllegalStateException when two flags share a
                        // feature name, and the IOException handler below does not catch it; the
                        // same applies to two traits that share a key.
                        target.flags = flagsAndTraits.getFlags().stream().collect(Collectors.toMap((Flag flag) -> flag.getFeature().getName(), Function.identity()));
                        target.traits = flagsAndTraits.getTraits().stream().collect(Collectors.toMap((Trait trait) -> trait.getKey(), Function.identity()));
                        ToastUtils.log("c", "the flags and traits were read from the disk cache: " + cacheFile.getPath());
                    } catch (IOException e) {
                        Log.e("c", "reading flags from file failed!", e);
                        Sentry.captureException(e);
                        // The cache file is deleted after a read failure so the next run does not
                        // read the same file again; the state still becomes COMPLETE after the
                        // catch.
                        FilesKt.deleteRecursively(cacheFile);
                    }
                }
                target.state.setValue(FeatureFlags.LoadState.COMPLETE);
                return;
        }
    }
}
