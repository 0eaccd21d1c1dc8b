package app.tasks;

/**
 * Compile-only stand-in for a library internal (a Play services task completion source as R8 left
 * it) that only the never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class TaskSource {
}
