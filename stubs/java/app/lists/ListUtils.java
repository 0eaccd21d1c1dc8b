package app.lists;

import java.util.List;

/**
 * Compile-only stand-in for a library internal (a firstOrNull helper) that only the never-taken
 * resolveClass branch of app.auth.LogAdapter touches.
 */
public class ListUtils {
    public static <T> T firstOrNull(List<T> list) {
        throw new UnsupportedOperationException();
    }
}
