package androidx.fragment.app;

/**
 * Compile-only stand-in for a library internal (SpecialEffectsController and its Operation, whose
 * c is the operation's fragment) that only the never-taken kind 2 branch of app.ui2.BackgroundTask
 * and the FragmentManager animator callback of app.background.MultiCallback touch.
 */
public class Y_2 {
    public static class b_2 {
        public Fragment c;

        public b_2() {
            throw new UnsupportedOperationException();
        }
    }
}
