/*
 * Checks which OneSignal notifications the app lets through. It hands
 * MyNotificationExtenderService one notification per rule on a worker thread and reads back
 * whether OneSignal was told to display it. setUp signs a guest in through signIn, which stores
 * the account the way the app reads it, so user and registration rules have a profile to match;
 * the app's own version is taken as 129. The rules cover eq, lt, gt, between, betweens, outside
 * and in on app_version, user_id, users and registered_at, plus the type field. The other push
 * tests use signIn as well.
 */
package ir.caldenix.quiz.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import app.api.ApiClient;
import app.auth.UserAccountManager;
import app.model.UserProfile;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationGenerationJob;
import com.onesignal.OSNotificationReceivedEvent;

import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.AppGson;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.UUID;

/**
 * Push notifications: MyNotificationExtenderService (OneSignal's notification extension) decides per
 * notification from its additionalData; OneSignal displays the ones it completes with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class NotificationRulesTest {
    private Context context;
    private UserProfile user;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // The profile returned here is the one the rules are matched against, so its id and
        // register time drive the expected results.
        user = signIn(context);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void appVersionRulesMatchTheAppsVersion129() throws Exception {
        // With version 129, eq 129 passes and eq 128 fails; lt and gt are strict, so lt 129 and gt
        // 129 both fail.
        assertTrue(shown("{\"app_version\": {\"eq\": 129}}"));
        assertFalse(shown("{\"app_version\": {\"eq\": 128}}"));
        assertTrue(shown("{\"app_version\": {\"lt\": 130}}"));
        assertFalse(shown("{\"app_version\": {\"lt\": 129}}"));
        assertTrue(shown("{\"app_version\": {\"gt\": 128}}"));
        assertFalse(shown("{\"app_version\": {\"gt\": 129}}"));
        // A between range includes its ends, so min 129 with max 129 matches.
        assertTrue(shown("{\"app_version\": {\"between\": {\"min\": 129, \"max\": 129}}}"));
        assertFalse(shown("{\"app_version\": {\"between\": {\"min\": 130, \"max\": 200}}}"));
        // betweens passes when any of its ranges holds 129: 120 to 130 does, 1 to 5 does not.
        assertTrue(shown("{\"app_version\": {\"betweens\": [{\"min\": 1, \"max\": 5}, {\"min\": 120, \"max\": 130}]}}"));
        assertFalse(shown("{\"app_version\": {\"betweens\": [{\"min\": 1, \"max\": 5}, {\"min\": 130, \"max\": 140}]}}"));
        // outside passes only when 129 lies in none of the ranges; moving the second range's min
        // from 130 to 129 puts the version inside and blocks the notification.
        assertTrue(shown("{\"app_version\": {\"outside\": [{\"min\": 1, \"max\": 128}, {\"min\": 130, \"max\": 200}]}}"));
        assertFalse(shown("{\"app_version\": {\"outside\": [{\"min\": 1, \"max\": 128}, {\"min\": 129, \"max\": 200}]}}"));
        assertTrue(shown("{\"app_version\": {\"in\": [100, 129]}}"));
        assertFalse(shown("{\"app_version\": {\"in\": [100, 130]}}"));
        // An app_version rule with no operator blocks the notification.
        assertFalse(shown("{\"app_version\": {}}"));
    }

    @Test
    public void userRulesMatchTheSignedInUser() throws Exception {
        int id = Integer.parseInt(user.getId());
        assertTrue(shown("{\"user_id\": " + id + "}"));
        assertFalse(shown("{\"user_id\": " + (id + 1) + "}"));
        assertTrue(shown("{\"users\": {\"in\": [1, " + id + "]}}"));
        assertFalse(shown("{\"users\": {\"gt\": " + id + "}}"));

        // Signs the user out: the account is removed and the manager singleton rebuilt, so it
        // finds no profile.
        UserAccountManager.Companion.setInstance(null);
        AccountManager.get(context).removeAccountExplicitly(new Account("CaldeNixQuiz", "quiz.caldenix.ir"));
        UserAccountManager.holder.getInstance();
        // With nobody signed in, user and registration rules fail even for values that matched
        // before, including a registered_at bound far in the future.
        assertFalse(shown("{\"user_id\": " + id + "}"));
        assertFalse(shown("{\"users\": {\"in\": [" + id + "]}}"));
        assertFalse(shown("{\"registered_at\": {\"lt\": \"2999-01-01 00:00:00\"}}"));
    }

    @Test
    public void registeredAtRulesCompareTheRegisterTime() throws Exception {
        long at = user.getRegisterTime().getTime();
        // before and after lie one hour either side of the register time, and day lies one day
        // before it; for example, gt before passes because the register time is one hour later
        // than before.
        String before = date(at - 3600_000L), after = date(at + 3600_000L), day = date(at - 86400_000L);
        assertTrue(shown("{\"registered_at\": {\"gt\": " + before + "}}"));
        assertFalse(shown("{\"registered_at\": {\"lt\": " + before + "}}"));
        assertTrue(shown("{\"registered_at\": {\"between\": {\"min\": " + before + ", \"max\": " + after + "}}}"));
        // The only range ends an hour before registration, so betweens fails and outside with the
        // same range passes.
        assertFalse(shown("{\"registered_at\": {\"betweens\": [{\"min\": " + day + ", \"max\": " + before + "}]}}"));
        // date(at) formats the register time the same way the other rule dates are formatted, so
        // in matches it.
        assertTrue(shown("{\"registered_at\": {\"in\": [" + date(at) + "]}}"));
        assertTrue(shown("{\"registered_at\": {\"outside\": [{\"min\": " + day + ", \"max\": " + before + "}]}}"));
        assertFalse(shown("{\"registered_at\": {\"outside\": [{\"min\": " + before + ", \"max\": " + after + "}]}}"));
    }

    @Test
    public void typesQuizAndConversionShowUserSyncAndUnknownDoNot() throws Exception {
        // An empty additionalData carries no rule and no type, and it is shown.
        assertTrue(shown("{}"));
        assertTrue(shown("{\"type\": \"quiz\"}"));
        assertTrue(shown("{\"type\": \"conversion\"}"));
        assertFalse(shown("{\"type\": \"user_sync\"}"));
        assertFalse(shown("{\"type\": \"something_new\"}"));
        // a rule that cannot be read is ignored, the next one still decides
        assertFalse(shown("{\"app_version\": \"not a rule\", \"type\": \"unknown\"}"));
    }

    /** A guest sign-in at the stand-in server, kept in the app's account as the sign-in leaves it. */
    static UserProfile signIn(Context context) {
        // Signs in as a guest at the server StandIn started.
        UserProfile user = ApiClient.AuthApi.loginAsGuest().value;
        Account account = new Account("CaldeNixQuiz", "quiz.caldenix.ir");
        AccountManager accounts = AccountManager.get(context);
        accounts.addAccountExplicitly(account, null, null);
        // The profile is stored as the app's Gson serializes it, next to the refresh and access
        // tokens.
        accounts.setUserData(account, "user_profile", AppGson.gson.toJson(user));
        accounts.setUserData(account, "refresh_token", user.getRefreshToken());
        accounts.setAuthToken(account, "CaldeNix", user.getAccessToken());
        // Clearing the singleton makes the next getInstance build a fresh manager from the account
        // just written.
        UserAccountManager.Companion.setInstance(null);
        UserAccountManager.holder.getInstance();
        // Runs whatever the new manager posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return user;
    }

    private String date(long ms) {
        // Serializes the date with the app's Gson, drops its quotes and wraps the text in new
        // ones, giving a JSON string literal that can be pasted into a rule.
        return "\"" + AppGson.gson.toJson(new Date(ms)).replace("\"", "") + "\"";
    }

    /**
     * Hands a OneSignal notification with this additionalData to the app's extension, on a worker thread
     * as OneSignal does; true when OneSignal was told to display it.
     */
    private boolean shown(String additionalData) throws Exception {
        // The payload has the shape the extension reads: title and alert, send time and
        // time-to-live, and a custom string whose a field carries additionalData and whose i field
        // is a fresh random id on every call.
        JSONObject payload = new JSONObject()
                .put("title", "Quiz night")
                .put("alert", "A new quiz is waiting")
                .put("google.sent_time", System.currentTimeMillis())
                .put("google.ttl", 3600)
                .put("custom", new JSONObject().put("i", UUID.randomUUID().toString())
                        .put("a", new JSONObject(additionalData)).toString());
        // These constructors are not public, so reflection builds the notification and its
        // controller from the same payload.
        Constructor<OSNotification> notification = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        notification.setAccessible(true);
        Constructor<OSNotificationController> controllers = OSNotificationController.class.getDeclaredConstructor(
                Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        controllers.setAccessible(true);
        OSNotificationController controller = controllers.newInstance(context, notification.newInstance(payload), payload,
                false, false, System.currentTimeMillis() / 1000);
        Thread worker = new Thread(() -> new MyNotificationExtenderService()
                .remoteNotificationReceived(context, controller.getNotificationReceivedEvent()));
        worker.setUncaughtExceptionHandler((t, e) -> { }); // what OneSignal does after the decision is not the app's
        worker.start();
        // Waits up to ten seconds for the extension's decision; the idle that follows runs
        // anything it posted to the main looper.
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // isNotificationToDisplay is not public either; its value is the answer the extension gave
        // OneSignal.
        Method toDisplay = OSNotificationGenerationJob.class.getDeclaredMethod("isNotificationToDisplay");
        toDisplay.setAccessible(true);
        return (Boolean) toDisplay.invoke(controller.getNotificationJob());
    }
}
