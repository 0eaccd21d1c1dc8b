package com.google.android.material.appbar;

import android.content.Context;
import android.widget.FrameLayout;

import R.a0_2;

/**
 * Compile-only stand-in for a library internal (CollapsingToolbarLayout's private last insets)
 * that only the never-taken type 2 j branch of app.ui.CompatHelper touches.
 */
public class CollapsingToolbarInsets extends FrameLayout {
    public a0_2 O;

    public CollapsingToolbarInsets(Context context) {
        super(context);
        throw new UnsupportedOperationException();
    }
}
