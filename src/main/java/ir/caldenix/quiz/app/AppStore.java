/*
 * Maps the integer store codes to app store entries and returns each entry's display name in the
 * language chosen for the app rather than the device. getName first collects the app's chosen
 * locales. On API 33 and later it reads them from the system locale service; on older versions it
 * reads them from the record file AppCompat writes. On API 32 and below it then reads the string
 * resource through a context whose configuration carries those locales. fromValue falls back to
 * PLAY, which has no code.
 */
package ir.caldenix.quiz.app;

import contextutils.ContextUtils;
import ir.caldenix.quiz.R;
import locales.AppLocales;
import locales.ConfigurationHelper;
import locales.ConfigurationLegacy;
import locales.LocaleListWrapper;
import localestorage.LocaleLock;
import localestorage.LocaleServiceHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public enum AppStore {
    PLAY(null, R.string.store_play),
    BAZAAR(0, R.string.store_bazaar),
    MYKET(1, R.string.store_myket);

    private final Integer value;
    private final int nameResId;

    AppStore(Integer value, int nameResId) {
        this.value = value;
        this.nameResId = nameResId;
    }

    /**
     * Returns the first entry whose code equals value, else PLAY: fromValue(1) gives MYKET, while
     * fromValue(7) finds no match and gives PLAY.
     */
    public static AppStore fromValue(int value) {
        for (AppStore store : AppStore.values()) {
            // PLAY has no value
            if (store.value != null && store.value == value) {
                return store;
            }
        }
        return PLAY;
    }

    public String getName() {
        Context context = ProjApp.appContext;
        int nameResId = this.nameResId;

        AppLocales appLocales;
        if (Build.VERSION.SDK_INT >= 33) {
            Object localeManager = context.getSystemService(Context.LOCALE_SERVICE);
            if (localeManager != null) {
                LocaleList localeList = LocaleServiceHelper.getApplicationLocales(localeManager);
                appLocales = new AppLocales(new LocaleListWrapper(localeList));
            } else {
                appLocales = AppLocales.EMPTY;
            }
        } else {
            // Read the application locales stored by AppCompat
            String str = "";
            // The read runs under the shared LocaleLock, so it does not overlap other access to
            // the record file guarded by the same lock.
            synchronized (LocaleLock.lock) {
                FileInputStream stream;
                try {
                    stream = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                } catch (FileNotFoundException e) {
                    stream = null;
                }
                if (stream != null) {
                    try {
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(stream, "UTF-8");
                        int depth = parser.getDepth();
                        int type;
                        // Stops at the end of the document or at an end tag no deeper than where
                        // parsing began. Text, end tags and start tags other than locales are
                        // skipped, and the first locales tag supplies the attribute.
                        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                            if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT
                                    || !parser.getName().equals("locales")) {
                                continue;
                            }
                            str = parser.getAttributeValue(null, "application_locales");
                            break;
                        }
                    } catch (XmlPullParserException | IOException e) {
                        Log.w("AppLocalesStorageHelper",
                                "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // ignored
                        }
                    }
                    // An empty result, including one left by a parse error, deletes the record
                    // file.
                    if (str.isEmpty()) {
                        context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                    }
                }
            }
            appLocales = AppLocales.forLanguageTags(str);
        }

        // The configuration is overridden only on API 32 and below, and only when at least one app
        // locale was found; otherwise the string comes from the unchanged application context.
        if (Build.VERSION.SDK_INT <= 32 && !appLocales.localeList.isEmpty()) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            // Configuration gained locale lists in API 24, so older versions go through the legacy
            // helper.
            if(Build.VERSION.SDK_INT >= 24) {
                ConfigurationHelper.apply(configuration, appLocales);
            } else {
                ConfigurationLegacy.apply(configuration, appLocales);
            }
            context = ContextUtils.ConfigurationContexts.create(context, configuration);
        }

        return context.getString(nameResId);
    }
}
