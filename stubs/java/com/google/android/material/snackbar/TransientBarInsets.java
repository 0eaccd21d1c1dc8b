package com.google.android.material.snackbar;

/**
 * Compile-only stand-in for a library internal (BaseTransientBottomBar's private inset margins
 * and margin update) that only the never-taken onApplyWindowInsets branch of app.auth.LogAdapter
 * touches.
 */
public class TransientBarInsets {
    public int m;
    public int n;
    public int o;

    public void f() {
        throw new UnsupportedOperationException();
    }
}
