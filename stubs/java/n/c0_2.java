package n;

import java.lang.reflect.Method;

/**
 * Compile-only stand-in for a library internal (AppCompat's reflective computeFitSystemWindows)
 * that only the never-taken j branch of app.ui.CompatHelper touches.
 */
public class c0_2 {
    public static Method a;
}
