package com.onesignal;

/**
 * Compile-only stand-in for a library internal (OneSignal's package-private preferences store)
 * that only the never-taken getLanguage branch of app.auth.LogAdapter touches.
 */
public class z1_2 {
    public static String a;

    public static String e(String prefsName, String key, String defaultValue) {
        throw new UnsupportedOperationException();
    }
}
