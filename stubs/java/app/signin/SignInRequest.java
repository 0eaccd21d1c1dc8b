package app.signin;

/**
 * Compile-only stand-in for a library internal (a Play services sign-in request parcel) that only
 * the never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class SignInRequest {
}
