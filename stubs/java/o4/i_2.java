package o4;

import android.widget.AutoCompleteTextView;

/**
 * Compile-only stand-in for a library internal (TextInputLayout's dropdown menu end-icon delegate)
 * that only the never-taken else branches of app.auth.BackgroundTask and ui.listeners.ClickDispatcher
 * touch.
 */
public class i_2 {
    public AutoCompleteTextView h;
    public boolean m;

    public void u() {
        throw new UnsupportedOperationException();
    }

    public void t(boolean checked) {
        throw new UnsupportedOperationException();
    }
}
