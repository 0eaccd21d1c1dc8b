package app.features;

import app.firebase.FirebaseHelper;
import app.support.TraitMapper;

import android.text.TextUtils;
import android.util.Log;

import com.flagsmith.FlagsAndTraits;

import fileutil.ViewFrameLayout;

import io.sentry.Sentry;

import java.io.File;
import java.io.IOException;

import app.util.ToastUtils;

/**
 * Kind 0 runs a full load; any other kind restores flags and traits from the disk cache.
 */
public final class FeatureLoadTask implements Runnable {
    public final int kind;
    public final FeatureLoader owner;

    public FeatureLoadTask(FeatureLoader owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        FeatureLoader target = this.owner;
        switch (this.kind) {
            case 0:
                FeatureLoader.load(target);
                return;
            default:
                // The cache file is named features.json and sits in the internal cache directory.
                File cacheDir = new File(ir.caldenix.quiz.app.CacheDirs.getInternalCacheDir(target.context), "features.json");
                if (cacheDir.exists()) {
                    try {
                        // keeps the IOException catch reachable for the compiler
                        if (false) {
                            throw (IOException) null;
                        }
                        String str = ViewFrameLayout.readFileText(cacheDir);
                        // A blank or whitespace-only file returns here, which also skips marking
                        // the state COMPLETE.
                        if (TextUtils.isEmpty(str.trim())) {
                            return;
                        }
                        FlagsAndTraits flagsAndTraits = new FlagsAndTraits();
                        flagsAndTraits.parse(str);
                        target.flags = Z0.c_2.c(flagsAndTraits.getFlags()).a(Z0.a_2.a(new FirebaseHelper(5)));
                        target.traits = Z0.c_2.c(flagsAndTraits.getTraits()).a(Z0.a_2.a(new TraitMapper(3)));
                        ToastUtils.log("c", "the flags and traits were read from the disk cache: " + cacheDir.getPath());
                    } catch (IOException e) {
                        Log.e("c", "reading flags from file failed!", e);
                        Sentry.captureException(e);
                        cleanup.FileCleaner.delete(cacheDir);
                    }
                }
                // Reached when the file is missing, parsed or failed to read.
                target.state.setValue(FeatureLoader.LoadState.COMPLETE);
                return;
        }
    }
}
