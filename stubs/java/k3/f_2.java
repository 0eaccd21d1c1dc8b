package k3;

import android.os.Parcel;

/**
 * Compile-only stand-in for a library internal (a Play services service proxy) that only the
 * never-taken else z branch of app.ui.CompatHelper touches.
 */
public class f_2 {
    public Parcel h() {
        throw new UnsupportedOperationException();
    }

    public void i(Parcel data, int code) {
        throw new UnsupportedOperationException();
    }
}
