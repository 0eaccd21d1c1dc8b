package k3;

import android.os.Binder;

import E3.i_2;

/**
 * Compile-only stand-in for a library internal (a Play services result binder) that only the
 * never-taken else z branch of app.ui.CompatHelper touches.
 */
public class m_2 extends Binder {
    public m_2(i_2 taskSource) {
        throw new UnsupportedOperationException();
    }
}
