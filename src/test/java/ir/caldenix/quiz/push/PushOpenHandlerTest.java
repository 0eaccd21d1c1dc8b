/*
 * Opens a OneSignal notification of type quiz through PushOpenHandler and checks the intent it
 * starts: SplashActivity with source, medium and notification type extras. That intent then goes
 * through HostActivity's clearNotificationExtras, which must drop source and medium but keep the
 * type.
 */
package ir.caldenix.quiz.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.ui3.HostActivity;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;

import ir.caldenix.quiz.splash.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/** Push notifications: opening a notification starts the app with the source extras that HostActivity reads. */
@RunWith(RobolectricTestRunner.class)
public class PushOpenHandlerTest {

    @Test
    public void openingANotificationStartsTheAppWithTheSourceExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The custom field is a JSON string whose a object carries the additional data, here the
        // type that is read back from the started intent.
        JSONObject payload = new JSONObject().put("title", "Quiz night").put("alert", "A new quiz is waiting")
                .put("custom", new JSONObject().put("i", "n-1").put("a", new JSONObject().put("type", "quiz")).toString());
        // OSNotification's constructor is not public, so reflection builds the notification from
        // the payload.
        Constructor<OSNotification> notification = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        notification.setAccessible(true);
        new PushOpenHandler(app).notificationOpened(new OSNotificationOpenedResult(notification.newInstance(payload),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));

        // Robolectric records the started activity instead of launching it, so its intent can be
        // read directly.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("caldenix", started.getStringExtra("caldenix.intent.source"));
        assertEquals("notification_click", started.getStringExtra("caldenix.intent.medium"));
        assertEquals("quiz", started.getStringExtra("caldenix.notification_type"));

        // HostActivity.onCreate / onNewIntent: the click is counted once, the type stays.
        HostActivity.Companion.clearNotificationExtras(started);
        assertNull(started.getStringExtra("caldenix.intent.source"));
        assertNull(started.getStringExtra("caldenix.intent.medium"));
        assertEquals("quiz", started.getStringExtra("caldenix.notification_type"));
    }
}
