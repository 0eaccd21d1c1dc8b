package ir.caldenix.quiz.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import app.auth.UserAccountManager;
import app.dialog.LoginFragment;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** J5: phone login on AuthenticatorActivity, pages 0 (number) and 2 (code). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class PhoneLoginTest {
    private static final String MOBILE = "09121234567";

    private final Bundle[] answered = new Bundle[1];

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Singletons outlive the test's application: start signed out with no activation plan.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        UserAccountManager.Companion.setInstance(null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Runs the main looper until the condition holds (the tasks talk to the stand-in server). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The login screen as an AccountManager caller starts it, with its response. */
    ActivityController<AuthenticatorActivity> startLogin() {
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                answered[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        Intent intent = new Intent().putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup();
    }

    /** Types the number on page 0 and asks for a code; the activity relaunches itself (singleTop) to page 2. */
    static VerifyMobileFragment requestCode(ActivityController<AuthenticatorActivity> controller, String mobile) throws InterruptedException {
        AuthenticatorActivity activity = controller.get();
        LoginFragment page = (LoginFragment) activity.currentFragment();
        page.binding.input.setText(mobile);
        activity.findViewById(R.id.close_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return (VerifyMobileFragment) activity.currentFragment();
    }

    @Test
    public void numberGetsCodeAndTheRightCodeSignsIn() throws Exception {
        ActivityController<AuthenticatorActivity> controller = startLogin();
        AuthenticatorActivity activity = controller.get();
        // native_security is not there: the screen says so over the page (the check stays in force).
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_unsecure), message.getText().toString());

        VerifyMobileFragment verify = requestCode(controller, MOBILE);
        assertEquals(MOBILE, AppPreferences.getInstance().getPrefs().getString("registration_mobile", null));
        assertTrue(((TextView) activity.findViewById(2131297193)).getText().toString().contains(MOBILE));

        verify.binding.labelAppearance.setText(StandInServer.lastCode(MOBILE));
        waitFor(activity::isFinishing);

        UserAccountManager accounts = UserAccountManager.holder.getInstance();
        assertTrue(accounts.isLoggedIn());
        assertNotNull(accounts.getAuthToken());
        assertEquals(MOBILE, accounts.getProfile().getPhone());
        assertEquals(accounts.getAuthToken(), answered[0].getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(AppPreferences.getInstance().getPrefs().contains("activation_plan"));
    }
}
