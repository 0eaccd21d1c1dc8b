/*
 * Hosts a single fragment whose class and optional arguments arrive in the launching intent,
 * laying the window out in the direction of the app's chosen language.
 */
package ir.caldenix.quiz.ui;

import androidx.core.os.LocaleListCompat;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.AppPreferences;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class SettingsActivity extends ThemedActivity {

    public static final int NONE;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Saved state is passed as null, so the superclass restores no earlier fragments and a
        // fresh fragment is built from the intent each time.
        super.onCreate(null);
        final View rootView = getWindow().getDecorView();

        rootView.setLayoutDirection(
                TextUtils.getLayoutDirectionFromLocale(
                        LocaleListCompat.forLanguageTags(
                                AppPreferences.getInstance().getLanguage().getLanguageTag())
                                .get(0)
                )
        );

        // The "fragment" extra must hold a Fragment class; "arguments" is an optional Bundle.
        Class<? extends Fragment> fragment = (Class<? extends Fragment>) getIntent().getSerializableExtra("fragment");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Bundle arguments = getIntent().getBundleExtra("arguments");
        // Built through the FragmentFactory by class name and placed with replace, so any fragment
        // already in contentContainer is removed.
        Fragment settingsFragment = fm.getFragmentFactory().instantiate(getClassLoader(), fragment.getName());
        if (arguments != null)
            settingsFragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.contentContainer, settingsFragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public final void onSyncStart() {
        // Any onSyncStart call closes this screen.
        finish();
    }
}
