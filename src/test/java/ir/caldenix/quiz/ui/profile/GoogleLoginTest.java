package ir.caldenix.quiz.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import app.auth.UserAccountManager;
import app.dialog.LoginFragment;
import ir.caldenix.base.widget.LoadingButton;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Google button of page 0. The account picker and Google sign-in are Play services screens
 * that can't run here: after the picker is opened, the test goes on where GoogleSignInHelper hands
 * the signed-in account on, at CredentialHelper.handleSignIn(email, idToken).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class GoogleLoginTest {
    private static final String EMAIL = "player@gmail.com";

    private AuthenticatorActivity activity;

    @Before
    public void setUp() throws Exception {
        PhoneLoginTest.startSignedOut();
        activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Taps the Google button: the account picker opens for a result. */
    private ShadowActivity.IntentForResult tapGoogle() {
        activity.findViewById(R.id.save_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        return picker;
    }

    @Test
    public void theGoogleButtonSignsInThePickedAccount() throws Exception {
        tapGoogle();
        activity.getSignInHelper().handleSignIn(EMAIL, "stand-in-id-token");
        PhoneLoginTest.waitFor(activity::isFinishing);

        UserAccountManager accounts = UserAccountManager.holder.getInstance();
        assertTrue(accounts.isLoggedIn());
        assertNotNull(accounts.getAuthToken());
        assertEquals(EMAIL, accounts.getProfile().getEmail());
        assertFalse(accounts.isGuest());
    }

    @Test
    public void aCancelledPickerLeavesTheUserWhereTheyWere() {
        ShadowActivity.IntentForResult picker = tapGoogle();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.currentFragment() instanceof LoginFragment);
        assertFalse(activity.isFinishing());
        LoadingButton google = activity.findViewById(R.id.save_button);
        assertTrue(google.isEnabled());
        assertNull(UserAccountManager.holder.getInstance().getProfile());
    }

    @Test
    public void aRefusedTokenShowsTheServersMessage() throws Exception {
        tapGoogle();
        // A token the stand-in did not make for this address.
        activity.getSignInHelper().handleSignIn(EMAIL, "someone.else@gmail.com");
        PhoneLoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("invalid id token"));
        assertFalse(activity.isFinishing());
        assertFalse(UserAccountManager.holder.getInstance().isLoggedIn());
    }
}
