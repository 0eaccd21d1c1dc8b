package E3;

/**
 * Compile-only stand-in for a library internal (a Play services task completion source as R8 left
 * it) that only the never-taken z branch of app.ui.CompatHelper touches.
 */
public class i_2 {
    public void a(Object result) {
        throw new UnsupportedOperationException();
    }
}
