/*
 * Tests the re-login page that AuthenticatorActivity shows first for a stored guest without
 * tokens. The page shows only the contact items the guest has. Phone goes on to mobile
 * verification, with a code sent by the server, and email starts a screen for a result.
 * PhoneLoginTest.startSignedOut prepares the signed-out state.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.auth.UserAccountManager;
import app.model.UserProfile;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity;
import ir.caldenix.quiz.ui.profile.PhoneLoginTest;
import ir.caldenix.quiz.ui.profile.VerifyMobileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** A guest whose session is gone gets the re-login page (page 1, LoginFragment2). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class ReloginPageTest {
    /**
     * Stored on the guest, then expected both in the verify fragment and in the server's record of
     * sent codes.
     */
    private static final String MOBILE = "09351234567";

    @Before
    public void setUp() throws Exception {
        PhoneLoginTest.startSignedOut();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** The stored guest account with no session (no tokens), as a logout leaves it. */
    private static void storeGuest(String phone, String email) {
        // An id and the guest flag without tokens is the state a logout leaves. The assert at the
        // end guards that precondition, since the page depends on it.
        UserProfile guest = new UserProfile();
        guest.setId("guest-1");
        guest.setGuest(true);
        guest.setPhone(phone);
        guest.setEmail(email);
        UserAccountManager.holder.getInstance().setProfile(guest);
        assertFalse(UserAccountManager.holder.getInstance().isLoggedIn());
    }

    @Test
    public void aGuestSeesPage1AndGoesOnByPhone() throws Exception {
        storeGuest(MOBILE, null);
        ActivityController<AuthenticatorActivity> controller = Robolectric.buildActivity(AuthenticatorActivity.class).setup();
        AuthenticatorActivity activity = controller.get();
        LoginFragment2 page = (LoginFragment2) activity.currentFragment();
        // The guest has a phone but no email, so the email item is hidden.
        assertEquals(View.GONE, page.binding.emailItem.getVisibility());

        page.binding.phoneItem.performClick();
        // The phone click starts the next screen only after work that a single idle may not
        // finish, so the test polls until an activity is started.
        PhoneLoginTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is handed back to the same activity as a new intent, which is where
        // it switches to the verify fragment checked below.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.currentFragment() instanceof VerifyMobileFragment);
        assertEquals(MOBILE, ((VerifyMobileFragment) activity.currentFragment()).mobileNumber);
        assertNotNull(StandInServer.lastCode(MOBILE));
    }

    @Test
    public void theEmailCardOpensTheGoogleAccountPicker() {
        storeGuest(null, "guest@gmail.com");
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        LoginFragment2 page = (LoginFragment2) activity.currentFragment();
        // The other case: an email and no phone hides the phone item.
        assertEquals(View.GONE, page.binding.phoneItem.getVisibility());

        page.binding.emailItem.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
