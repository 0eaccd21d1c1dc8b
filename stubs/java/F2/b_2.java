package F2;

/**
 * Compile-only stand-in for a library internal (datatransport SynchronizationGuard and its
 * CriticalSection) that only the never-taken e() callback of app.background.MultiCallback
 * implements.
 */
public class b_2 {
    public interface a_2 {
        Object e();
    }
}
