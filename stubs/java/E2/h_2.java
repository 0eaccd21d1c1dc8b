package E2;

/**
 * Compile-only stand-in for a library internal (datatransport PersistedEvent: event, id,
 * transport context) that only the never-taken apply() callback of app.background.MultiCallback
 * reads.
 */
public abstract class h_2 {
    public abstract y2.h_2 a();

    public abstract long b();

    public abstract y2.k_2 c();
}
