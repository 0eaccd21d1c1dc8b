package k3;

/**
 * Compile-only stand-in for a library internal (a Play services client) that only the never-taken
 * else z branch of app.ui.CompatHelper touches.
 */
public class p_2 {
    public Object A() {
        throw new UnsupportedOperationException();
    }
}
