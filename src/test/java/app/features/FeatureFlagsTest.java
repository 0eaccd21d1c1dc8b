/*
 * Tests FeatureFlags: syncing with the server, telling observers only about flags that changed,
 * and reading the cached features.json on the next start. setUp empties the shared instance's
 * flags and traits and deletes the cache file, so no earlier test's values are counted as
 * unchanged. The observer records flag names in the order it is told. sync() waits for the
 * executor and the main looper.
 */
package app.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.auth.UserAccountManager;

import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.CacheDirs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.StandInServer;

/** The feature flags push notifications (and ads, quiz language) rest on: fetched, told to observers, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    private FeatureFlags flags;
    /**
     * The order of entries is asserted, for example quiz_ads before quiz_localized on the first
     * sync.
     */
    private final List<String> told = new ArrayList<>();
    private final FeatureFlags.Observer observer = new FeatureFlags.Observer() {
        @Override
        public void onAdsChanged() {
            told.add("quiz_ads");
        }

        @Override
        public void onQuizLocalizedChanged() {
            told.add("quiz_localized");
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // as at the app's start: the account manager exists (made on the main thread) before any sync
        UserAccountManager.Companion.setInstance(null);
        UserAccountManager.holder.getInstance();
        flags = FeatureFlags.instance;
        // FeatureFlags.instance outlives a test, so its maps are replaced here instead of building
        // a new instance.
        flags.flags = new HashMap<>();
        flags.traits = new HashMap<>();
        new File(CacheDirs.getInternalCacheDir(flags.context), "features.json").delete();
        flags.registerObserver(observer);
    }

    @After
    public void tearDown() {
        flags.unregisterObserver(observer);
        StandIn.stop();
    }

    @Test
    public void syncFetchesTheFlagsTellsOnlyChangesAndKeepsThemForTheNextStart() throws Exception {
        StandInServer.setFlag("quiz_ads", true, "{\"provider\": \"none\"}");
        StandInServer.setFlag("quiz_localized", false, null);
        sync();
        assertEquals("{\"provider\": \"none\"}", flags.getFlag("quiz_ads").getStateValue());
        // Both flags are new, so both are told. The repeat sync with equal values tells nothing,
        // and switching quiz_localized to true tells only that flag.
        assertEquals(List.of("quiz_ads", "quiz_localized"), told);

        told.clear();
        sync();
        assertEquals(List.of(), told);

        StandInServer.setFlag("quiz_localized", true, null);
        sync();
        assertEquals(List.of("quiz_localized"), told);

        // The next start reads features.json before the server answers.
        FeatureFlags next = new FeatureFlags(flags.context);
        // Runs the load on this thread, so the next instance's flags come from features.json
        // alone, with no server call awaited.
        new FeatureLoadTask(next, 1).run();
        assertEquals("{\"provider\": \"none\"}", next.getFlag("quiz_ads").getStateValue());
        assertEquals(true, next.getFlag("quiz_localized").isEnabled());
        assertEquals(FeatureFlags.LoadState.COMPLETE, next.state.getValue());
    }

    @Test
    public void withoutTheServerTheCachedFlagsStay() throws Exception {
        StandInServer.setFlag("firebase", true, "{\"onesignal_enabled\": false}");
        sync();
        StandIn.stop();
        // After the servers stop, the sync fails, and only the cache written by the first sync can
        // bring firebase back. quiz_ads stays absent because it was never set after the reset.
        flags.flags = new HashMap<>();
        sync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"onesignal_enabled\": false}", flags.getFlag("firebase").getStateValue());
        assertNull(flags.getFlag("quiz_ads"));
    }

    /** Sync as the app starts it, then the cache write and the main-thread notice. */
    private void sync() throws Exception {
        flags.sync();
        // Each get blocks until an empty task queued behind earlier work has run. The second call
        // covers work that the first round queued, the cache write.
        flags.executor.submit(() -> { }).get();
        flags.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
