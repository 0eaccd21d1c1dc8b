package a8;

/**
 * Compile-only stand-in for a library internal (a Kotlin-reflect package fragment) that only the
 * never-taken type 7 branch of app.ui.CompatHelper touches.
 */
public class k_2 {
    public static Object[] C;

    public Object y;
}
