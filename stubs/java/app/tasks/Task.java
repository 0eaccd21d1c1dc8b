package app.tasks;

/**
 * Compile-only stand-in for a library internal (a Play services task as R8 left it) that only the
 * never-taken onComplete branch of app.auth.LogAdapter touches.
 */
public class Task {
}
