package E2;

/**
 * Compile-only stand-in for a library internal (datatransport AutoValue_PersistedEvent) that only
 * the never-taken apply() callback of app.background.MultiCallback builds.
 */
public class b_2 extends h_2 {
    public b_2(long id, y2.k_2 context, y2.h_2 event) {
        throw new UnsupportedOperationException();
    }

    @Override
    public y2.h_2 a() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long b() {
        throw new UnsupportedOperationException();
    }

    @Override
    public y2.k_2 c() {
        throw new UnsupportedOperationException();
    }
}
