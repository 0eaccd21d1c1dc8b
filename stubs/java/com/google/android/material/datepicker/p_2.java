package com.google.android.material.datepicker;

import android.widget.Button;

import com.google.android.material.internal.CheckableImageButton;

/**
 * Compile-only stand-in for a library internal (MaterialDatePicker: its confirm button, input-mode
 * toggle and picker switch) that only the never-taken kind 3 branch of app.dialog.ClickHandler
 * touches.
 */
public class p_2 {
    public Button a1;
    public CheckableImageButton Y0;
    public int N0;

    public DateSelector<?> h0() {
        throw new UnsupportedOperationException();
    }

    public void l0(CheckableImageButton toggle) {
        throw new UnsupportedOperationException();
    }

    public void k0() {
        throw new UnsupportedOperationException();
    }
}
