package app.common;

/**
 * Compile-only stand-in for a library internal (a Play services client with its bound service)
 * that only the never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class ApiClient {
    public Object getService() {
        throw new UnsupportedOperationException();
    }
}
