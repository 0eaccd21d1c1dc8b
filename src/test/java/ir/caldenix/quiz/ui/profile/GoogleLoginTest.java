package ir.caldenix.quiz.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.auth.UserAccountManager;
import app.dialog.LoginFragment;
import ir.caldenix.base.widget.LoadingButton;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The Google button of page 0. The account picker and Google sign-in are Play services screens
 * that can't run here: the test answers each as it would (the picked address, then the account).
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

    /** Taps the Google button, picks EMAIL, and Google sign-in answers with an id token. */
    private void signIn(String idToken) {
        ShadowActivity.IntentForResult picker = tapGoogle();
        // From here on a started screen must be declared (the sign-in screen is the app's own).
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", EMAIL));
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), google.intent.getComponent().getClassName());
        // The signed-in account as Play services returns it (zaa is its factory of a signed-in account).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, EMAIL, null, null, null, null, 0L, EMAIL, Collections.emptySet());
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    @Test
    public void theGoogleButtonSignsInThePickedAccount() throws Exception {
        signIn("stand-in-id-token");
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
        // A token the stand-in did not make for this address.
        signIn("someone.else@gmail.com");
        PhoneLoginTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("invalid id token"));
        assertFalse(activity.isFinishing());
        assertFalse(UserAccountManager.holder.getInstance().isLoggedIn());
    }
}
