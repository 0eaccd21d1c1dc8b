package app.ads;

import android.view.View;

import app.view.WindowInsets;

/**
 * Compile-only stand-in for a library internal (a window-insets listener shape) that only the
 * never-taken onApplyWindowInsets branch of app.auth.LogAdapter touches.
 */
public interface WindowInsetsListener {
    WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets);
}
