package U5;

/**
 * Compile-only stand-in for a library internal (Balloon's arrow orientation rules as its private
 * builder holds them) that only the never-taken kind 1 branch of app.auth.UiTask touches.
 */
public enum b_2 {
    ALIGN_ANCHOR, ALIGN_FIXED
}
