package U5;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Compile-only stand-in for a library internal (Balloon's private builder, body window and body
 * binding, and its arrow placement helpers) that only the never-taken kind 1 branch of
 * app.auth.UiTask touches, and Balloon's own listeners as the code copies them
 * (ui.listeners.Balloon*, ClickDispatcher kind 0): d() = dismiss(), p.G = dismissWhenTouchOutside,
 * p.H = dismissWhenClicked, q.b = the body binding's balloon view.
 */
public class Balloon {
    public Builder p;
    public Binding q;
    public PopupWindow r;

    public void d() {
        throw new UnsupportedOperationException();
    }

    public void i() {
        throw new UnsupportedOperationException();
    }

    public int e(View anchor) {
        throw new UnsupportedOperationException();
    }

    public int f(View anchor) {
        throw new UnsupportedOperationException();
    }

    public static class Builder {
        public b_2 o;
        public a_2 p;
        public boolean R;
        public int l;
        public boolean j;
        public boolean G;
        public boolean H;
    }

    public static class Binding {
        public View b;
        public View d;
    }
}
