/*
 * Builds the settings screen by binding six setting rows by hand and starting each switch from
 * AppPreferences. Listeners attached to the rows write changes back. Background music, event sound
 * and night mode use the switch listener classes, and the account, login and language rows use
 * click listeners. The account row shows only for signed-in users and the login row only for
 * guests. A missing row view aborts creation with an exception that names it.
 */
package ir.caldenix.quiz.quizup.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import app.auth.UserAccountManager;
import app.ui3.ClickHandler;
import ui.listeners.ClickDispatcher;
import ui.listeners.ViewClickListener;
import databinding.SettingsBinding;
import ir.caldenix.base.view.SettingItemView;
import ir.caldenix.base.view.SettingSwitchedItemView;
import ir.caldenix.quiz.app.AppPreferences;
import ir.caldenix.quiz.ui.SettingsActivity;

/** Settings screen for toggling background music, event sound, and night mode. */
public class SettingsFragment extends Fragment {
    public SettingsActivity settingsActivity;
    public SettingsBinding binding;

    /**
     * The host must be SettingsActivity; requireActivity throws when the fragment is detached, and
     * any other host type throws IllegalStateException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity fragmentActivity = requireActivity();

        if (fragmentActivity instanceof SettingsActivity) {
            settingsActivity = (SettingsActivity) fragmentActivity;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131492968, container, false);
        // each lookup records its id so that a missing view can be reported below
        int missingId = 2131296405;
        // Rows are looked up in a fixed order and the first null ends the chain; e.g. if this row
        // is found but nightModeItem is not, missingId is 2131296452 when the exception below is
        // built.
        SettingSwitchedItemView backgroundMusicItem = (SettingSwitchedItemView) ViewBindings.findChildViewById(v, 2131296405);
        if (backgroundMusicItem != null) {
            missingId = 2131296452;
            SettingSwitchedItemView nightModeItem = (SettingSwitchedItemView) ViewBindings.findChildViewById(v, 2131296452);
            if (nightModeItem != null) {
                missingId = 2131296459;
                SettingItemView languageItem = (SettingItemView) ViewBindings.findChildViewById(v, 2131296459);
                if (languageItem != null) {
                    missingId = 2131296461;
                    SettingItemView accountItem = (SettingItemView) ViewBindings.findChildViewById(v, 2131296461);
                    if (accountItem != null) {
                        missingId = 2131296464;
                        SettingItemView loginItem = (SettingItemView) ViewBindings.findChildViewById(v, 2131296464);
                        if (loginItem != null) {
                            missingId = 2131296612;
                            SettingSwitchedItemView eventSoundItem = (SettingSwitchedItemView) ViewBindings.findChildViewById(v, 2131296612);
                            if (eventSoundItem != null) {
                                // The root is cast to NestedScrollView, so the inflated layout's
                                // root must be one.
                                binding = new SettingsBinding((NestedScrollView) v, backgroundMusicItem, nightModeItem,
                                        languageItem, accountItem, loginItem, eventSoundItem);
                                // Each switch is set from its stored value before its listener is
                                // attached, so showing the initial state does not run the
                                // listener; background music counts as on when nothing is stored.
                                backgroundMusicItem.setSwitchChecked(AppPreferences.Companion.getInstance().getPrefs()
                                        .getBoolean("quiz_background_music_enabled", true));
                                binding.backgroundMusicItem.setOnCheckChangeListener(new BackgroundMusicSwitchListener());
                                binding.backgroundMusicItem.setOnClickListener(new SettingClickListener(this, 0));
                                binding.eventSoundItem.setSwitchChecked(AppPreferences.Companion.getInstance().isQuizEventSoundEnabled());
                                binding.eventSoundItem.setOnCheckChangeListener(new EventSoundSwitchListener());
                                binding.eventSoundItem.setOnClickListener(new ViewClickListener(5, this));
                                // night_mode holds the AppCompatDelegate mode written by
                                // NightModeSwitchListener; 2 equals MODE_NIGHT_YES, so the switch
                                // shows on for night mode and also when nothing is stored.
                                binding.nightModeItem.setSwitchChecked(AppPreferences.Companion.getInstance().getPrefs()
                                        .getInt("night_mode", 2) == 2);
                                binding.nightModeItem.setOnCheckChangeListener(new NightModeSwitchListener());
                                binding.accountItem.setOnClickListener(new ClickDispatcher(9, this));
                                binding.loginItem.setOnClickListener(new SettingClickListener(this, 1));
                                // Exactly one of the account and login rows is visible, chosen by
                                // whether the current account is a guest.
                                boolean guest = UserAccountManager.holder.getInstance().isGuest();
                                binding.accountItem.setVisibility(guest ? View.GONE : View.VISIBLE);
                                binding.loginItem.setVisibility(guest ? View.VISIBLE : View.GONE);
                                AppPreferences.Language language = AppPreferences.Companion.getInstance().getLanguage();
                                // The row shows the language enum's toString text.
                                binding.languageItem.setValue(language.toString());
                                binding.languageItem.setOnClickListener(new ClickHandler(6, this));
                                return binding.root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into the
        // resource name used in the message.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
