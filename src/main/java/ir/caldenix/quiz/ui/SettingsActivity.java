package ir.caldenix.quiz.ui;

import locale.LocaleResolver;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.app.AppPreferences;

import core.AppLogger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.G_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.v_2;

/**
 * Hosts one fragment whose class comes from the "fragment" intent extra. An "arguments" bundle is
 * optional.
 */
public class SettingsActivity extends ThemedActivity {

    public static final int NONE;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passing null skips restoring saved state, so no restored fragment exists alongside the
        // one added below.
        super.onCreate(null);
        final View rootView = getWindow().getDecorView();
        AppLogger logger = AppPreferences.logger;

        // Layout direction follows the app's chosen language, taken from the first locale of its
        // tag, not from the device setting.
        rootView.setLayoutDirection(
                TextUtils.getLayoutDirectionFromLocale(
                        LocaleResolver.forLanguageTags(
                                AppPreferences.Holder.get().getLanguage().languageTag)
                                .locales.get(0)
                )
        );

        // This extra must be set, because its getName() is needed below.
        Class<? extends Fragment> fragment = (Class<? extends Fragment>) getIntent().getSerializableExtra("fragment");

        G_2 fm = A();
        a_2 fragmentTransaction = new a_2(fm);
        Bundle arguments = getIntent().getBundleExtra("arguments");
        v_2 fragmentFactory = fragmentTransaction.a;
        if (fragmentFactory == null) {
            throw new IllegalStateException("Creating a Fragment requires that this FragmentTransaction was built with FragmentManager.beginTransaction()");
        }
        ClassLoader classLoader = fragmentTransaction.b;
        if (classLoader == null) {
            throw new IllegalStateException("The FragmentManager must be attached to itshost to create a Fragment");
        }
        Fragment settingsFragment = fragmentFactory.a(classLoader, fragment.getName());
        if (arguments != null)
            settingsFragment.a0(arguments);
        fragmentTransaction.d(R.id.content, settingsFragment, null);
        fragmentTransaction.f(false);
    }

    @Override
    public final void onSyncStart() {
        // Any sync start closes this screen.
        finish();
    }
}
