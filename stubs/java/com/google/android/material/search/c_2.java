package com.google.android.material.search;

import android.animation.AnimatorListenerAdapter;

/**
 * Compile-only stand-in for a library internal (SearchView show-animation listener) that only the
 * never-taken kind 9 branch of app.auth.BackgroundTask touches.
 */
public class c_2 extends AnimatorListenerAdapter {
    public c_2(e_2 helper) {
        throw new UnsupportedOperationException();
    }
}
