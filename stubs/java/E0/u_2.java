package E0;

import android.view.View;
import android.view.ViewGroup;

/**
 * Compile-only stand-in for a library internal (androidx.transition's GhostView) that only the
 * never-taken d and setVisibility branches of app.ui.CompatHelper implement.
 */
public interface u_2 {
    void d(ViewGroup group, View view);

    void setVisibility(int visibility);
}
