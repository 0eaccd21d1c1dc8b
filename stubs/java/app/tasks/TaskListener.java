package app.tasks;

/**
 * Compile-only stand-in for a library internal (a Play services completion listener as R8 left
 * it) that only the never-taken onComplete branch of app.auth.LogAdapter implements.
 */
public interface TaskListener {
    void onComplete(Task task);
}
