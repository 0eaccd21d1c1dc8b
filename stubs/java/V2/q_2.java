package V2;

import android.os.Parcel;

/**
 * Compile-only stand-in for a library internal (a Play services request parcel) that only the
 * never-taken type 6 z branch of app.ui.CompatHelper touches.
 */
public class q_2 {
    public void writeToParcel(Parcel parcel, int flags) {
        throw new UnsupportedOperationException();
    }
}
