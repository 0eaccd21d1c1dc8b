/*
 * Robolectric tests of ProfileCompleteActivity and ProfileEditActivity, driven through the hosted
 * fragment's binding; each test starts from cleared preferences and a fresh guest login on
 * StandIn. The tests fill fields through the gender and year dialogs, answer the cropper request
 * by hand, submit, wait for the screen to finish and then read the profile back from the server
 * through ApiClient to check what was stored. saveOnServer and save seed a profile directly
 * through the API and put the returned copy into UserAccountManager, so a screen opened afterwards
 * starts from those values. A plain PersianCalendar check sits beside them.
 */
package ir.caldenix.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.canhub.cropper.CropImage;

import app.api.ApiClient;
import app.async.Result;
import app.auth.UserAccountManager;
import app.calendar.PersianCalendar;
import app.model.Gender;
import app.model.UserProfile;
import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.ui.profile.ProfileCompleteActivity;
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment;
import ir.caldenix.quiz.ui.profile.ProfileEditActivity;
import app.ui.bottomsheet.BottomSheetFragment;
import app.ui3.FragmentHostActivity;

/** The complete-profile screen after a new login, and the profile edit screen of the quiz menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsShadow.class, qualifiers = "night")
public class ProfileCompleteTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // commit writes synchronously, so no setting left by an earlier test is seen by this one.
        AppPreferences.getInstance().getPrefs().edit().clear().commit();
        // Resets the account manager singleton and stores a new guest, so each test edits a
        // profile no other test has touched.
        AccountsShadow.signInAsGuest();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void completeAfterLoginRefusesAMissingFieldThenSavesAllWithTheCroppedAvatar() throws Exception {
        // The mandatory extra opens the screen as it is opened after a new login.
        ProfileCompleteActivity activity = Robolectric.buildActivity(ProfileCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileCompleteActivity.class).putExtra("mandatory", true)).setup().get();
        ProfileCompleteFragment fragment = fragment(activity);
        fragment.binding.nicknameInput.setText("Sara");

        // Only the nickname is set, so submit is refused: an error toast is shown and the activity
        // stays open.
        fragment.binding.submitButton.performClick();
        assertEquals(activity.getString(R.string.error_register), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        fragment.binding.genderInput.performClick();
        idle();
        Dialog genders = ShadowDialog.getLatestDialog();
        genders.findViewById(R.id.btn_female).performClick();
        genders.findViewById(R.id.confirm_button).performClick();

        // Thirty years back lies inside the offered range of 68 to 9 years back, so a cell with
        // this tag exists.
        int year = new PersianCalendar().year - 30;
        fragment.binding.birthYearInput.performClick();
        idle();
        Dialog years = ShadowDialog.getLatestDialog();
        ViewGroup grid = years.findViewById(R.id.values_grid);
        // The years offered run from 68 to 9 years before the current Persian year.
        assertEquals(60, grid.getChildCount());
        assertEquals(new PersianCalendar().year - 68, grid.getChildAt(0).getTag());
        // The tags are compared by equals, so the autoboxed year matches the Integer tag of its
        // cell.
        grid.findViewWithTag(year).performClick();
        years.findViewById(R.id.confirm_button).performClick();
        idle();

        // No avatar yet: the picker opens directly; the cropper answers with a 256x256 image file.
        fragment.binding.avatarImage.performClick();
        // With no avatar the click starts the cropper for a result; receiving with the same intent
        // lets the activity match the result to that request.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(crop);
        File image = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB), "png", image);
        // The result carries a file Uri of the temp image and crop rectangles covering the whole
        // 256x256 image.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(null, Uri.fromFile(image), null, new float[0], new Rect(0, 0, 256, 256), 0, new Rect(0, 0, 256, 256), 1)));
        idle();

        fragment.binding.submitButton.performClick();
        // Saving goes over the network, so the test polls until the activity finishes instead of
        // idling once.
        waitUntilFinishing(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Status 1 follows a save; the nothing-changed test expects 0.
        assertEquals(1, result.getIntExtra("status", -1));
        assertEquals("Sara", new JSONObject(result.getStringExtra("profile")).getString("nick_name"));
        // The local account manager holds the new nickname too, not only the server.
        assertEquals("Sara", UserAccountManager.holder.getInstance().getProfile().getNickname());

        UserProfile stored = serverProfile();
        assertEquals("Sara", stored.getNickname());
        assertEquals(Gender.Female, stored.getGender());
        assertEquals(Integer.valueOf(year), stored.getBirthYear());
        assertNotNull(stored.getAvatar());
        assertNotNull(stored.getAvatar().getUrl());
    }

    @Test
    public void editFromTheMenuChangesOneFieldAndKeepsTheOthers() throws Exception {
        // Seeds both server and local profile, so the edit screen opens with these values filled
        // in.
        saveOnServer("Sara", Gender.Female, 1370);

        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        ProfileCompleteFragment fragment = fragment(activity);
        // Nothing changed yet: save is off.
        assertFalse(fragment.binding.submitButton.isEnabled());
        fragment.binding.nicknameInput.setText("Sara B");
        // Any change to a field turns save on.
        assertTrue(fragment.binding.submitButton.isEnabled());
        fragment.binding.submitButton.performClick();
        waitUntilFinishing(activity);

        UserProfile stored = serverProfile();
        assertEquals("Sara B", stored.getNickname());
        // The fields not touched keep the seeded values on the server.
        assertEquals(Gender.Female, stored.getGender());
        assertEquals(Integer.valueOf(1370), stored.getBirthYear());
    }

    @Test
    public void nothingChangedReturnsTheStoredProfileWithoutSaving() throws Exception {
        saveOnServer("Sara", Gender.Male, 1370);
        ProfileCompleteActivity activity = Robolectric.buildActivity(ProfileCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileCompleteActivity.class).putExtra("mandatory", true)).setup().get();
        // All fields are already set and none changed, so one idle is enough for the screen to
        // finish, with status 0.
        fragment(activity).binding.submitButton.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("status", -1));
    }

    @Test
    public void removingTheAvatarClearsItOnTheServer() throws Exception {
        // An 8x8 image is uploaded and its id saved as avatar, so the edit screen starts with a
        // stored avatar.
        File image = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        ApiClient client = ApiClient.Holder.instance;
        Result<app.file.UserInfo> upload = client.uploadImage(image.getPath());
        assertTrue(upload.success);
        UserProfile profile = UserAccountManager.holder.getInstance().getProfile().clone();
        profile.setNickname("Sara");
        profile.setGender(Gender.Male);
        profile.setBirthYear(1370);
        profile.setAvatar(new UserProfile.Avatar(upload.value.getId(), upload.value.getUrl()));
        save(profile);
        assertNotNull(serverProfile().getAvatar());

        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        ProfileCompleteFragment fragment = fragment(activity);
        // With a stored avatar the options sheet opens; its remove item clears the avatar.
        fragment.binding.avatarImage.performClick();
        idle();
        // The options sheet is found by type among the shown fragments; get() throws if no sheet
        // was shown.
        BottomSheetFragment sheet = (BottomSheetFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomSheetFragment).findFirst().get();
        // The remove item's title is read from the sheet's builder, then the row with that text is
        // clicked; the loop casts each row to TextView.
        CharSequence remove = sheet.getBuilder().getItems().stream()
                .filter(item -> item.getItemId() == R.id.action_remove_image).findFirst().get().getTitle();
        ViewGroup items = (ViewGroup) sheet.requireView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (remove.equals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        idle();
        fragment.binding.submitButton.performClick();
        waitUntilFinishing(activity);

        // The avatar is cleared while the nickname saved earlier is kept.
        assertNull(serverProfile().getAvatar());
        assertEquals("Sara", serverProfile().getNickname());
    }

    @Test
    public void persianCalendarTurnsTheYearAtNowruz() {
        // Both calendars use the Tehran zone and noon times, so each instant falls on the intended
        // day whatever zone the machine runs in.
        TimeZone tehran = TimeZone.getTimeZone("Asia/Tehran");
        GregorianCalendar day = new GregorianCalendar(tehran);
        day.clear();
        day.set(2026, Calendar.MARCH, 20, 12, 0);
        PersianCalendar persian = new PersianCalendar();
        persian.setTimeZone(tehran);
        persian.setTime(day.getTime());
        // month is zero-based, hence the + 1; this instant is the last day of a year, and the next
        // day below becomes day 1 of month 0 of the following year.
        assertEquals("1404/12/29", persian.year + "/" + (persian.month + 1) + "/" + persian.day);
        day.set(2026, Calendar.MARCH, 21, 12, 0);
        persian.setTime(day.getTime());
        assertEquals(1405, persian.year);
        assertEquals(0, persian.month);
        assertEquals(1, persian.day);
        // A later instant in the same year checks a month index and day well past the year's
        // start.
        day.set(2026, Calendar.DECEMBER, 16, 12, 0);
        persian.setTime(day.getTime());
        assertEquals(1405, persian.year);
        assertEquals(8, persian.month);
        assertEquals(25, persian.day);
    }

    /**
     * Idles first so pending fragment transactions commit, then casts the host's current fragment.
     */
    private static ProfileCompleteFragment fragment(FragmentHostActivity activity) {
        idle();
        return (ProfileCompleteFragment) activity.currentFragment();
    }

    private static void saveOnServer(String nickname, Gender gender, int birthYear) {
        // Edits a clone of the stored profile and saves it through save.
        UserProfile profile = UserAccountManager.holder.getInstance().getProfile().clone();
        profile.setNickname(nickname);
        profile.setGender(gender);
        profile.setBirthYear(birthYear);
        save(profile);
    }

    private static void save(UserProfile profile) {
        ApiClient client = ApiClient.Holder.instance;
        // Sends the avatar id, or an empty string when the profile has no avatar.
        Result<UserProfile> saved = client.execute(client.api.updateProfile(new app.api.UserApi.UpdateUserProfileParam(
                profile.getNickname(), profile.getGender(), profile.getBirthYear(), null,
                profile.getAvatar() == null ? "" : profile.getAvatar().getId())));
        assertTrue(saved.success);
        // The server's returned profile is stored locally, so screens opened next read the saved
        // values.
        UserAccountManager.holder.getInstance().setProfile(saved.value);
    }

    private static UserProfile serverProfile() {
        ApiClient client = ApiClient.Holder.instance;
        Result<UserProfile> profile = client.execute(client.api.getProfile());
        assertTrue(profile.success);
        return profile.value;
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each
        // time so posted callbacks run; fails with the message if the screen is still open.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("the screen closes with its result", activity.isFinishing());
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, including posted UI work and fragment
        // commits.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
