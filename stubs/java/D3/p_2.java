package D3;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Compile-only stand-in for a library internal (a Firebase Analytics event sink) that only the
 * never-taken b branch of app.ui.CompatHelper touches.
 */
public class p_2 {
    public void f(long timestamp, Bundle bundle, String origin, String name) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
