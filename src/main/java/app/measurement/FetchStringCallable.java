/*
 * When called, runs a three-string query on the host service's store and returns the store's
 * result. The service is initialized first, so the store field is read only after setup.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class FetchStringCallable implements Callable {
    public final MeasurementHost owner;
    public final String first;
    public final String second;
    public final String third;

    public FetchStringCallable(MeasurementHost host, String first, String second, String third) {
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
        // Arguments reach query in field order: first, second, then third.
        return store.query(this.first, this.second, tag);
    }
}
