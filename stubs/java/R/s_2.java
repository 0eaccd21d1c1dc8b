package R;

import android.view.View;

/**
 * Compile-only stand-in for a library internal (the window-insets listener as R8 left it) that
 * only the never-taken j branch of app.ui.CompatHelper implements.
 */
public interface s_2 {
    a0_2 j(View view, a0_2 windowInsets);
}
