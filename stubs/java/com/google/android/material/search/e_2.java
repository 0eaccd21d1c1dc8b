package com.google.android.material.search;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Compile-only stand-in for a library internal (SearchView animation helper) that only the
 * never-taken kind 9 branch of app.auth.BackgroundTask touches.
 */
public class e_2 {
    public View c;

    public AnimatorSet h(boolean show) {
        throw new UnsupportedOperationException();
    }
}
