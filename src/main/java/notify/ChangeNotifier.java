package notify;

import android.database.Observable;

/**
 * Process-wide observable for network changes. Listeners register on Holder.observable.
 */
public final class ChangeNotifier {

    public static int code;

    /**
     * Told when the network state changes.
     */
    public interface Listener {
        void onNetworkChanged();
    }

    public static final class Holder {
        public static final Observable<Listener> observable = new Observable<Listener>() {
        };
    }
}
