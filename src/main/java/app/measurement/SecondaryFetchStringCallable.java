/*
 * When called, initializes the host service and then runs a three-string query on its store,
 * returning whatever the store yields. The store is checked before use.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class SecondaryFetchStringCallable implements Callable {
    public final MeasurementHost owner;
    public final String first;
    public final String second;
    public final String third;

    public SecondaryFetchStringCallable(MeasurementHost host, String first, String second, String third) {
        this.owner = host;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object call() {
        MeasurementHost host = this.owner;
        host.service.ensureInitialized();
        MeasurementStore store = host.service.store;
        MeasurementService.checkInitialized(store);
        String tag = this.third;
        // Argument order is first, second, then third, the same as in FetchStringCallable.
        return store.query(this.first, this.second, tag);
    }
}
