package g;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Compile-only stand-in for a library internal (AppCompatDelegateImpl's status guard state) that
 * only the never-taken j branch of app.ui.CompatHelper touches.
 */
public class j_2 {
    public View J;
    public ViewGroup P;
    public View R_3;
    public boolean W;
    public Context y;
    public Rect r0;
    public Rect s0;
}
