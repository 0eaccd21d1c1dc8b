package R;

/**
 * Compile-only stand-in for a library internal (WindowInsetsCompat as R8 left it) that only the
 * never-taken j branch of app.ui.CompatHelper touches.
 */
public class a0_2 {
    public Impl a;

    public int a() {
        throw new UnsupportedOperationException();
    }

    public int b() {
        throw new UnsupportedOperationException();
    }

    public int c() {
        throw new UnsupportedOperationException();
    }

    public int d() {
        throw new UnsupportedOperationException();
    }

    public a0_2 f(int left, int top, int right, int bottom) {
        throw new UnsupportedOperationException();
    }

    public static class Impl {
        public a0_2 c() {
            throw new UnsupportedOperationException();
        }
    }
}
