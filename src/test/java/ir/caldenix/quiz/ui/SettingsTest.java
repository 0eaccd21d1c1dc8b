/*
 * Robolectric tests of SettingsFragment hosted in SettingsActivity, opened as the quiz menu opens
 * it; they check that switches, the language list and the login and account items change stored
 * preferences and app-wide state. Each test starts from cleared preferences and a new guest login.
 * tearDown clears the preferences again and resets night mode and application locales, because
 * AppCompatDelegate keeps those for the whole process rather than per activity. open builds a new
 * activity each time, so values read after reopening come from what was stored.
 */
package ir.caldenix.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.auth.UserAccountManager;
import app.dialog.LoginFragment;
import app.dialog.RegisterMobileBottomSheet;
import app.model.UserProfile;
import ir.caldenix.base.view.SettingSwitchedItemView;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.quizup.ui.SettingsFragment;
import ir.caldenix.quiz.ui.profile.AuthenticatorActivity;

/** The settings screen as the quiz menu opens it; each item changes what the app reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsShadow.class, qualifiers = "night")
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // With cleared preferences the switches show their defaults: music, sounds and night mode
        // all on.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        AccountsShadow.signInAsGuest();
    }

    @After
    public void tearDown() {
        // What this test changed app-wide goes back to the defaults the next test starts from.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        // MODE_NIGHT_YES matches the night qualifier in the test config.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // An empty locale list undoes the language the language test applies.
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList());
        StandIn.stop();
    }

    @Test
    public void switchesFlipTheirPreferencesAndKeepThemAfterARestart() {
        SettingsFragment settings = open();
        assertTrue(checked(settings.binding.backgroundMusicItem));
        assertTrue(checked(settings.binding.eventSoundItem));
        assertTrue(checked(settings.binding.nightModeItem));

        // Each click flips its switch and writes the preference at once, so it can be read right
        // after.
        settings.binding.backgroundMusicItem.performClick();
        settings.binding.eventSoundItem.performClick();
        AppPreferences preferences = AppPreferences.getInstance();
        // The default passed is true, so this passes only if false was actually stored.
        assertFalse(preferences.getPrefs().getBoolean("quiz_background_music_enabled", true));
        assertFalse(preferences.isQuizEventSoundEnabled());

        // A new activity reading the stored values stands for the restart.
        SettingsFragment again = open();
        assertFalse(checked(again.binding.backgroundMusicItem));
        assertFalse(checked(again.binding.eventSoundItem));

        // Night mode is stored and applies to the running app at once (its screens are recreated).
        ((CompoundButton) again.binding.nightModeItem.binding.getSwitchMaterial()).setChecked(false);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // This passes only if MODE_NIGHT_NO was stored under night_mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, preferences.getPrefs().getInt("night_mode", 2));
    }

    @Test
    public void languageIsStoredAndAppliedToTheRunningApp() {
        SettingsFragment settings = open();
        settings.binding.languageItem.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The clicked position is the enum's ordinal, so the dialog's list follows the order of
        // AppPreferences.Language.
        shadowOf(dialog.getListView()).performItemClick(AppPreferences.Language.EN.ordinal());
        idle();

        assertEquals(AppPreferences.Language.EN, AppPreferences.getInstance().getLanguage());
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals("English", settings.binding.languageItem.txtValue.getText().toString());
    }

    @Test
    public void aGuestLogsInFromSettingsAndAnAccountOpensTheMobileSheet() {
        SettingsFragment settings = open();
        // A guest sees the login item, while the account item is hidden.
        assertEquals(android.view.View.GONE, settings.binding.accountItem.getVisibility());
        settings.binding.loginItem.performClick();
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(settings.settingsActivity).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
        // The guest stays on the login page (phone number or Google).
        AuthenticatorActivity authenticator = Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get();
        assertFalse(authenticator.isFinishing());
        assertTrue(authenticator.currentFragment() instanceof LoginFragment);

        // Clearing the guest flag on a local clone makes the user a member without a server call;
        // the next open then hides login and shows the account item.
        UserProfile member = UserAccountManager.holder.getInstance().getProfile().clone();
        member.setGuest(false);
        UserAccountManager.holder.getInstance().setProfile(member);
        SettingsFragment signedIn = open();
        assertEquals(android.view.View.GONE, signedIn.binding.loginItem.getVisibility());
        signedIn.binding.accountItem.performClick();
        idle();
        // The account item shows the bottom sheet under the tag RegisterMobileBottomSheet.
        assertTrue(signedIn.settingsActivity.getSupportFragmentManager()
                .findFragmentByTag("RegisterMobileBottomSheet") instanceof RegisterMobileBottomSheet);
    }

    /** As the quiz menu's settings item starts it. */
    private static SettingsFragment open() {
        // The fragment extra names the fragment class SettingsActivity hosts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("fragment", SettingsFragment.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // After idling, the fragment sits in contentContainer.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static boolean checked(SettingSwitchedItemView item) {
        // Reads the checked state of the switch inside the item view.
        return ((CompoundButton) item.binding.getSwitchMaterial()).isChecked();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
