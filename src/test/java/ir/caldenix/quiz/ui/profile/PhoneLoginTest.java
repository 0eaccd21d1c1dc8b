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
import android.view.View;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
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

/** Phone login on AuthenticatorActivity, pages 0 (number) and 2 (code). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class PhoneLoginTest {
    /**
     * Eleven digits with a leading 0, the form that getCodeIsEnabledOnlyForAFullNumber shows
     * enables the get-code button.
     */
    private static final String MOBILE = "09121234567";

    /**
     * These are one-element arrays so the anonymous response stub can write into them; answered
     * stays null until onResult runs.
     */
    private final Bundle[] answered = new Bundle[1];
    /**
     * A value of -1 means onError was never called; otherwise this holds the AccountManager error
     * code it got.
     */
    private final int[] refused = {-1};

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, so that the activity reads cleared
        // preferences and a fresh account state.
        startSignedOut();
    }

    /** The stand-in servers, and the app signed out with no activation plan (singletons outlive a test's application). */
    public static void startSignedOut() throws Exception {
        StandIn.start();
        // commit() writes synchronously, so the clear is done before anything reads the
        // preferences.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        // This drops the cached UserAccountManager, so holder.getInstance() does not hand back a
        // previous test's signed-in state.
        UserAccountManager.Companion.setInstance(null);
    }

    @After
    public void tearDown() {
        // Stopping the servers here lets the next test's start() begin from a fresh server state.
        StandIn.stop();
    }

    /** Runs the main looper until the condition holds (the tasks talk to the stand-in server). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 100 rounds. Each round sleeps 50 ms of real time so background
        // threads can finish their server calls, then advances the looper's clock 50 ms to run the
        // results they posted. The whole wait is bounded near 5 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // If the condition still fails after the last round, the test fails here instead of
        // hanging.
        assertTrue(condition.getAsBoolean());
    }

    /** The login screen as an AccountManager caller starts it, with its response. */
    ActivityController<AuthenticatorActivity> startLogin() {
        // An empty intent carries no extras, so adding_new_account is absent.
        return startLogin(new Intent());
    }

    ActivityController<AuthenticatorActivity> startLogin(Intent intent) {
        // This records what the activity reports to its AccountManager caller: the onResult bundle
        // goes into answered and the onError code into refused, while onRequestContinued is
        // ignored.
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
                refused[0] = errorCode;
            }
        });
        // answered and refused can only change if the activity finds this response in its intent.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // setup() takes the activity through create, start and resume, so the first page and any
        // dialog raised at start exist on return.
        return Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup();
    }

    /** Types the number on page 0 and asks for a code; the activity relaunches itself (singleTop) to page 2. */
    static VerifyMobileFragment requestCode(ActivityController<AuthenticatorActivity> controller, String mobile) throws InterruptedException {
        AuthenticatorActivity activity = controller.get();
        LoginFragment page = (LoginFragment) activity.currentFragment();
        page.binding.input.setText(mobile);
        // On page 0, close_button is the get-code button, as getCodeIsEnabledOnlyForAFullNumber
        // also shows.
        activity.findViewById(R.id.close_button).performClick();
        // This waits until the code request has come back and the activity has started its
        // relaunch intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric does not deliver an intent the activity starts for itself. newIntent hands
        // it to the same instance, as a singleTop relaunch would.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // Idling runs the page switch that the new intent posts, before currentFragment is read.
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
        // Asking for a code stores the number under registration_mobile.
        assertEquals(MOBILE, AppPreferences.getInstance().getPrefs().getString("registration_mobile", null));
        assertTrue(((TextView) activity.findViewById(2131297193)).getText().toString().contains(MOBILE));

        // labelAppearance is page 2's code field. Setting the text alone, with no click, leads to
        // sign-in here.
        verify.binding.labelAppearance.setText(StandInServer.lastCode(MOBILE));
        // With no adding_new_account extra, a successful sign-in ends by finishing the activity.
        waitFor(activity::isFinishing);

        UserAccountManager accounts = UserAccountManager.holder.getInstance();
        assertTrue(accounts.isLoggedIn());
        assertNotNull(accounts.getAuthToken());
        assertEquals(MOBILE, accounts.getProfile().getPhone());
        // The token handed to the AccountManager caller is the same one UserAccountManager stored.
        assertEquals(accounts.getAuthToken(), answered[0].getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After sign-in the stored activation plan is gone.
        assertFalse(AppPreferences.getInstance().getPrefs().contains("activation_plan"));
    }

    @Test
    public void confirmingErrorUnsecureClosesTheScreenAndTheCallerHearsCancel() {
        AuthenticatorActivity activity = startLogin().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the positive button confirms the error_unsecure dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handling before the finish and the callback are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(AccountManager.ERROR_CODE_CANCELED, refused[0]);
    }

    @Test
    public void getCodeIsEnabledOnlyForAFullNumber() {
        AuthenticatorActivity activity = startLogin().get();
        LoginFragment page = (LoginFragment) activity.currentFragment();
        View getCode = activity.findViewById(R.id.close_button);
        // The button starts disabled while the field is empty.
        assertFalse(getCode.isEnabled());
        page.binding.input.setText("09121234567");
        assertTrue(getCode.isEnabled());
        page.binding.input.setText("0912123456"); // a leading 0 needs 11 digits
        assertFalse(getCode.isEnabled());
        page.binding.input.setText("9121234567");
        // Ten digits with no leading 0 also count as a full number.
        assertTrue(getCode.isEnabled());
        page.binding.input.setText("\u06f0\u06f9\u06f1\u06f2\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6"); // Persian digits, 0 + 9: short
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        ActivityController<AuthenticatorActivity> controller = startLogin();
        AuthenticatorActivity activity = controller.get();
        VerifyMobileFragment verify = requestCode(controller, MOBILE);
        String code = StandInServer.lastCode(MOBILE);
        // Only the last digit is changed: 12345 becomes 12340 and 12340 becomes 12341. The result
        // always differs from the right code but keeps its length.
        String wrong = code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0");

        verify.binding.labelAppearance.setText(wrong);
        // The test waits for a showing dialog whose message carries the server's refusal text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("wrong activation code"));
        assertFalse(activity.isFinishing());
        assertFalse(UserAccountManager.holder.getInstance().isLoggedIn());
        // The form is usable again for the right code.
        assertTrue(verify.binding.labelAppearance.isEnabled());
    }

    @Test
    public void aNewAccountWithAnIncompleteProfileGoesOnToProfileCompletion() throws Exception {
        // With adding_new_account set, a sign-in whose profile is incomplete starts
        // ProfileCompleteActivity instead of finishing.
        ActivityController<AuthenticatorActivity> controller = startLogin(new Intent().putExtra("adding_new_account", true));
        AuthenticatorActivity activity = controller.get();
        VerifyMobileFragment verify = requestCode(controller, MOBILE);
        verify.binding.labelAppearance.setText(StandInServer.lastCode(MOBILE));
        // This waits for the next screen to be started rather than for finishing.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertTrue(UserAccountManager.holder.getInstance().isLoggedIn());
    }

    @Test
    public void resendWaitsForTheCountdownThenRequestsAgain() throws Exception {
        ActivityController<AuthenticatorActivity> controller = startLogin();
        VerifyMobileFragment verify = requestCode(controller, MOBILE);
        // Here subtitleAppearance is the resend button and textPaint is the countdown, which shows
        // while resend is disabled.
        View resend = verify.binding.subtitleAppearance;
        assertFalse(resend.isEnabled());
        assertEquals(View.VISIBLE, verify.binding.textPaint.getVisibility());

        // This advances the virtual clock past the stored plan's timeout plus a 1 s margin; a
        // 60000 ms timeout, for example, gives 61000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppPreferences.getInstance().getActivationPlan().getTimeoutMillis() + 1000));
        assertTrue(resend.isEnabled());
        assertEquals(View.GONE, verify.binding.textPaint.getVisibility());

        // Resend goes to the server, so the test polls with waitFor rather than idling once.
        resend.performClick();
        // The server's new plan starts the countdown again.
        waitFor(() -> verify.binding.textPaint.getVisibility() == View.VISIBLE);
        assertFalse(resend.isEnabled());
    }

    @Test
    public void changeNumberGoesBackToPage0() throws Exception {
        ActivityController<AuthenticatorActivity> controller = startLogin();
        AuthenticatorActivity activity = controller.get();
        requestCode(controller, MOBILE);

        // The clicked view starts a relaunch intent, like the one requestCode handles.
        activity.findViewById(2131296450).performClick();
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment() instanceof LoginFragment);
        // Going back to page 0 removes the stored activation plan.
        assertFalse(AppPreferences.getInstance().getPrefs().contains("activation_plan"));
    }
}
