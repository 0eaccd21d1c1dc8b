package app.identity;

import android.os.Parcel;

/**
 * Compile-only stand-in for a library internal (Play services' parcel helpers) that only the
 * never-taken sendRequest branch of app.auth.LogAdapter touches.
 */
public class ParcelCodec {
    public static int marker;

    public static void writeParcelable(Parcel parcel, Object value) {
        throw new UnsupportedOperationException();
    }
}
