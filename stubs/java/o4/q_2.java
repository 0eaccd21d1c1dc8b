package o4;

import android.widget.EditText;

/**
 * Compile-only stand-in for a library internal (TextInputLayout's password-toggle end-icon
 * delegate) that only the never-taken else branch of app.ui3.ClickHandler touches.
 */
public class q_2 {
    public EditText f;

    public void q() {
        throw new UnsupportedOperationException();
    }
}
