package N;

/**
 * Compile-only stand-in for a library internal (androidx trace sections) that only the never-taken
 * kind 7 branch of app.auth.BackgroundTask touches.
 */
public class p_2 {
    public static class a_2 {
        public static void a(String sectionName) {
            throw new UnsupportedOperationException();
        }

        public static void b() {
            throw new UnsupportedOperationException();
        }
    }
}
