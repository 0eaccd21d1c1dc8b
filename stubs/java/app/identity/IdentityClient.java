package app.identity;

import app.common.ApiClient;

/**
 * Compile-only stand-in for a library internal (a Play services identity client) that only the
 * never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class IdentityClient extends ApiClient {
}
