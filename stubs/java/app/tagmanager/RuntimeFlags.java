package app.tagmanager;

/**
 * Compile-only stand-in for a library internal (the Google Analytics v4 log tag flag) that only
 * the never-taken log branch of app.auth.LogAdapter touches.
 */
public class RuntimeFlags {
    public static Flag tag;

    public static class Flag {
        public Object get() {
            throw new UnsupportedOperationException();
        }
    }
}
