/*
 * Turns OneSignal on through the "firebase" feature flag, with a player id already saved where
 * OneSignal keeps it. It then calls FirebaseHelper.initialize and waits for PushManager to send
 * that id to the server and store it in AppPreferences. setUp clears the flag map and the stored
 * id, so the polling loop can only end on a value written in this test.
 */
package ir.caldenix.quiz.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.features.FeatureFlags;
import app.model.UserProfile;

import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.server.StandInServer;

/**
 * Push notifications: the "firebase" flag turns OneSignal on (FirebaseHelper.initialize, as ProjApp calls it
 * for each activity), and PushManager sends this device's OneSignal player id to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        FeatureFlags.instance.flags = new HashMap<>();
        // Without this, an id left from another run would end the wait below at once.
        AppPreferences.Companion.getInstance().removeKey("one_signal_user_id");
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void theFirebaseFlagRegistersTheOneSignalPlayerIdOfTheSignedInUser() throws Exception {
        StandInServer.setFlag("firebase", true,
                "{\"onesignal_enabled\": true, \"onesignal_app_id\": \"5eb5a37e-b458-11e3-ac11-000c2940e62c\"}");
        // The player id OneSignal's servers gave this device earlier, as OneSignal keeps it.
        context.getSharedPreferences("OneSignal", 0).edit().putString("GT_PLAYER_ID", "player-7").commit();
        UserProfile user = NotificationRulesTest.signIn(context);
        FeatureFlags.instance.sync();
        // Awaits a no-op submitted after sync, so the test goes on only once the flag executor has
        // reached it.
        FeatureFlags.instance.executor.submit(() -> { }).get();

        FirebaseHelper.initialize();
        // Polls for about five seconds (200 times 25 ms), idling the main looper each round for
        // callbacks posted there.
        for (int i = 0; i < 200 && AppPreferences.Companion.getInstance().getPrefs().getString("one_signal_user_id", null) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both the server and the local preference must hold the id read from OneSignal's
        // preferences.
        assertEquals("player-7", StandInServer.pushId(user.getUsername()));
        assertEquals("player-7", AppPreferences.Companion.getInstance().getPrefs().getString("one_signal_user_id", null));
    }
}
