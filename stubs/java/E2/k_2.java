package E2;

import java.util.List;

/**
 * Compile-only stand-in for a library internal (datatransport SQLiteEventStore's event row
 * reader) that only the never-taken apply() callback of app.background.MultiCallback builds.
 */
public class k_2 implements l_2.a_2 {
    public k_2(l_2 store, List<Object> list, y2.k_2 context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object apply(Object o) {
        throw new UnsupportedOperationException();
    }
}
