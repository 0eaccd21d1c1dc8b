package U5;

/**
 * Compile-only stand-in for a library internal (Balloon's arrow orientation as its private
 * builder holds it) that only the never-taken kind 1 branch of app.auth.UiTask touches.
 */
public enum a_2 {
    TOP, BOTTOM, START, END
}
