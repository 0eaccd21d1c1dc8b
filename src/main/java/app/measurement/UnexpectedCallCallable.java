/*
 * When called, initializes the host service, checks its client helper and logs an unexpected call.
 * It then always throws IllegalStateException, so call() never returns a value.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class UnexpectedCallCallable implements Callable {
    public final MeasurementHost owner;

    public UnexpectedCallCallable(MeasurementHost host, QuizItemBinder binder, String message) {
        this.owner = host;
    }

    @Override
    public final Object call() {
        MeasurementHost host = this.owner;
        host.service.ensureInitialized();
        ClientHelper helper = host.service.clientHelper;
        MeasurementService.checkInitialized(helper);
        helper.logUnexpectedCall();
        throw new IllegalStateException("Unexpected call on client side");
    }
}
