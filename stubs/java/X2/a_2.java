package X2;

import android.os.IBinder;

/**
 * Compile-only stand-in for a library internal (a Play services service proxy) that only the
 * never-taken type 6 z branch of app.ui.CompatHelper touches.
 */
public class a_2 {
    public IBinder f;
    public String g;
}
