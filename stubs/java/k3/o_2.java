package k3;

/**
 * Compile-only stand-in for a library internal (a Play services request) that only the never-taken
 * else z branch of app.ui.CompatHelper touches.
 */
public class o_2 {
    public String k;
}
