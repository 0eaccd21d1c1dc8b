package N;

/**
 * Compile-only stand-in for a library internal (androidx CancellationSignal.OnCancelListener as
 * R8 left it) that only the FragmentManager animator callback of app.background.MultiCallback
 * implements.
 */
public class f_2 {
    public interface a_2 {
        void o();
    }
}
