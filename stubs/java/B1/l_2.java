package B1;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect lazy value getter) that only the
 * never-taken type 7 branch of app.ui.CompatHelper touches.
 */
public class l_2 {
    public static Object u(Object lazyValue, Object property) {
        throw new UnsupportedOperationException();
    }
}
