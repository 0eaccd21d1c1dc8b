package app.view;

/**
 * Compile-only stand-in for a library internal (window insets as the bottom bar reads them) that
 * only the never-taken onApplyWindowInsets branch of app.auth.LogAdapter touches.
 */
public class WindowInsets {
    public int getBottomInset() {
        throw new UnsupportedOperationException();
    }

    public int getLeftInset() {
        throw new UnsupportedOperationException();
    }

    public int getRightInset() {
        throw new UnsupportedOperationException();
    }
}
