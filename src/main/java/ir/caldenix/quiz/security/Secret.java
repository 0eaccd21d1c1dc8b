/*
 * Loads the native_security library on class load and exposes two native Context-based string
 * getters.
 */
package ir.caldenix.quiz.security;

import android.content.Context;

public class Secret {

    static {
        System.loadLibrary("native_security");
    }

    public static native String getKey(Context context);
    public static native String getIV(Context context);

}
