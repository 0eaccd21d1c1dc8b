/*
 * When called, looks up one key in the host service's store and returns the result. It first calls
 * ensureInitialized on the service and checks the store before reading from it.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class LookupCallable implements Callable {
    public final MeasurementHost owner;
    public final String key;

    public LookupCallable(MeasurementHost host, String key) {
        this.owner = host;
        this.key = key;
    }

    @Override
    public final Object call() {
        MeasurementHost host = this.owner;
        host.service.ensureInitialized();
        MeasurementStore store = host.service.store;
        MeasurementService.checkInitialized(store);
        return store.lookup(this.key);
    }
}
