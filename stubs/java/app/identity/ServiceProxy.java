package app.identity;

import android.os.Parcel;

/**
 * Compile-only stand-in for a library internal (a Play services service proxy) that only the
 * never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class ServiceProxy {
    public Parcel obtainParcel() {
        throw new UnsupportedOperationException();
    }

    public void transact(Parcel data, int code) {
        throw new UnsupportedOperationException();
    }
}
