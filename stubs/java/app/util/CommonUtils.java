package app.util;

import app.descriptors.FragmentSource;

import java.util.ArrayList;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Kotlin reflection: collects the package fragments of a package.)
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static ArrayList<?> packageFragments(FragmentSource source, Object packageName) {
        return new ArrayList<>();
    }
}
