package app.util;

/**
 * Compile-only stand-in for a library internal (a Google Analytics context member) that only the
 * never-taken getTokenField branch of app.auth.LogAdapter touches.
 */
public class Token {
}
