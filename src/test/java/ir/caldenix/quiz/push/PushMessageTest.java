/*
 * Delivers Firebase messages the way Play services does: it finds the messaging service the
 * manifest declares, calls handleIntent with a RECEIVE intent, then polls the shadow
 * NotificationManager for what was posted. The first two tests check that HTML in the title and
 * message comes out as plain text in the compact and expanded layouts. The last test turns on a
 * secondary Firebase project through the "firebase" feature flag and signs a guest in with
 * NotificationRulesTest.signIn. It then checks that the token reaches the server prefixed with
 * that project's id.
 */
package ir.caldenix.quiz.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.features.FeatureFlags;
import app.model.UserProfile;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingService;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import stubs.server.StandInServer;

/**
 * Push notifications: a Firebase data message reaches the messaging service the manifest declares, and the app's
 * PushNotificationBuilder posts it; the secondary FCM token is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application context;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void aDataMessageIsShownWithItsTitleAndText() throws Exception {
        // Granted before delivery so the app may post the notification.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // As Play services delivers a message: the RECEIVE intent, its data as extras, to the app's service.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890")
                .putExtra("title", "<b>New</b> quiz")
                .putExtra("message", "Science<br>round two");
        Notification notification = deliver(intent);
        // The bold tags are dropped from the title, so "<b>New</b> quiz" becomes "New quiz".
        assertEquals("New quiz", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        View compact = notification.contentView.apply(context, null);
        // In the compact view the line break in "Science<br>round two" turns into a space; in the
        // expanded one it stays as a newline.
        assertEquals("Science round two", ((TextView) compact.findViewById(R.id.os_notification_body)).getText().toString());
        View expanded = notification.bigContentView.apply(context, null);
        assertEquals("Science\nround two", ((TextView) expanded.findViewById(R.id.os_notification_body)).getText().toString());
    }

    @Test
    public void aDataMessageWithoutATitleIsShownWithItsText() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Notification notification = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890")
                .putExtra("message", "Science round two"));
        View compact = notification.contentView.apply(context, null);
        assertEquals("Science round two", ((TextView) compact.findViewById(R.id.os_notification_body)).getText().toString());
    }

    /** Hands the intent to the app's messaging service as Play services does, and waits for its notification. */
    private Notification deliver(Intent intent) throws Exception {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // Exactly one service in the app's package must answer MESSAGING_EVENT, and the message
        // goes to that one.
        assertEquals(1, services.size());
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(services.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
        service.handleIntent(intent);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round
        // for work the service posted there; get(0) below throws if nothing was posted.
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void theSecondaryTokenIsSentWithTheSecondaryProject() throws Exception {
        // A fresh flag map, so no flag from an earlier test is in force before sync.
        FeatureFlags.instance.flags = new HashMap<>();
        StandInServer.setFlag("firebase", true,
                "{\"secondary_messaging\": {\"project_id\": \"quiz-push-2\", \"app_id\": \"1:2:android:3\", \"api_key\": \"k\"}}");
        UserProfile user = NotificationRulesTest.signIn(context);
        FeatureFlags.instance.sync();
        // An empty task is submitted after sync and awaited, so the test goes on only once the
        // executor has reached it.
        FeatureFlags.instance.executor.submit(() -> { }).get();

        // The token task's listener, as FirebaseHelper.initialize attaches it to the secondary app's token.
        new app.firebase.FirebaseHelper(0).onComplete(Tasks.forResult("fcm-token-1"));
        // Polls for about five seconds (200 times 25 ms) until the server records a token for this
        // user.
        for (int i = 0; i < 200 && StandInServer.fcmToken(user.getUsername()) == null; i++) {
            Thread.sleep(25);
        }
        // The server keeps the secondary project id, a colon and the token.
        assertEquals("quiz-push-2:fcm-token-1", StandInServer.fcmToken(user.getUsername()));
    }
}
