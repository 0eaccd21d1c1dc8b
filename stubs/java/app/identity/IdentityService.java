package app.identity;

/**
 * Compile-only stand-in for a library internal (the Play services identity service proxy) that
 * only the never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class IdentityService extends ServiceProxy {
}
