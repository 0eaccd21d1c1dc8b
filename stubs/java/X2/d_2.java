package X2;

/**
 * Compile-only stand-in for a library internal (a Play services client) that only the never-taken
 * type 6 z branch of app.ui.CompatHelper touches.
 */
public class d_2 {
    public Object A() {
        throw new UnsupportedOperationException();
    }
}
