/*
 * Event record holding a name, parameter Bundle, origin and timestamp, exposing the timestamp as
 * epoch milliseconds and fetching properties lazily from a proxy.
 */
package app.tagmanager;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.Date;
import java.util.Map;

import events.EventData;
import ui.QuizItemBinder;

public final class MeasurementEvent implements EventData {

    public final String name;
    public final Bundle params;
    public final String origin;
    public final Date timestamp;
    public boolean active;
    public final QuizItemBinder proxy;
    public Map cachedProperties;

    public MeasurementEvent(String name, Bundle bundle, String origin, Date timestamp, boolean active, QuizItemBinder proxy) {
        this.name = name;
        // A null bundle becomes an empty one, so params is never null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.params = bundle;
        this.timestamp = timestamp;
        this.origin = origin;
        this.active = active;
        this.proxy = proxy;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp.getTime();
    }

    public final Map getProperties() {
        // Fetched once and then cached; after a RemoteException the error is logged and null is
        // returned, and because a null cache is refetched, the next call asks the proxy again.
        if (this.cachedProperties == null) {
            try {
                // Lets the RemoteException catch below compile.
                if (false) {
                    throw (RemoteException) null;
                }
                this.cachedProperties = this.proxy.fetchProperties();
                return this.cachedProperties;
            } catch (RemoteException e) {
                Log2.error("Error calling measurement proxy:" + e.getMessage());
            }
        }
        return this.cachedProperties;
    }
}
