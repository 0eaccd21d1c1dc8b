package D2;

/**
 * Compile-only stand-in for a library internal (datatransport Uploader and its event store c, whose
 * B(context) lists the pending events) that only the never-taken e() callback of
 * app.background.MultiCallback touches.
 */
public class l_2 {
    public Store c;

    public static class Store {
        public Object B(y2.k_2 context) {
            throw new UnsupportedOperationException();
        }
    }
}
