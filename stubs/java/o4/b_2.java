package o4;

import android.widget.EditText;

/**
 * Compile-only stand-in for a library internal (TextInputLayout's clear-text end-icon delegate)
 * that only the never-taken else branch of app.dialog.ClickHandler touches.
 */
public class b_2 {
    public EditText i;

    public void q() {
        throw new UnsupportedOperationException();
    }
}
