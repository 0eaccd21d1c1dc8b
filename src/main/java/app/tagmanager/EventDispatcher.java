/*
 * Turns dispatcher calls into asynchronous work: each request, dispatch or event call wraps its
 * arguments in a task object and hands it to the process-wide executor from ExecutorProvider, then
 * returns without waiting. The constructor also builds an EventDispatcherCore from the same
 * context, config and listener, and keeps a small map that clearCache empties.
 */
package app.tagmanager;

import android.content.Context;
import android.os.Bundle;

import app.messaging2.BackgroundRunnable;
import app.tasks.MultiActionRunner;
import app.ui.ServiceListener;
import app.ui.ServiceProxy;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

// Runs resource requests, dispatches and events on the shared background executor.
public final class EventDispatcher extends EventDispatcherBase {
    public final Context context;
    public final EventDispatcherCore innerDispatcher;
    public final ExecutorService executor;
    /**
     * Starts with capacity 1; within this class only clearCache touches it.
     */
    public final HashMap cache;
    public final ServiceProxy config;

    public EventDispatcher(Context context, ServiceProxy config,
                           ServiceListener resource) {
        this.cache = new HashMap(1);
        this.innerDispatcher = new EventDispatcherCore(context, config, resource);
        // Shared with every other caller of ExecutorProvider, so these tasks queue on the same
        // executor as all other background work.
        this.executor = ExecutorProvider.getExecutor(context);
        this.config = config;
        this.context = context;
    }

    // Runs the resource request on the background executor.
    @Override
    public final void requestResource(String resourceId, String environment, String version, ResourceCallback callback) {
        ExecutorService executorService = this.executor;
        // The request runs later on an executor thread; this method returns without waiting for
        // it.
        ResourceRequestTask task = new ResourceRequestTask(this, resourceId, environment, version, callback, 0);
        executorService.execute(task);
    }

    @Override
    public final void startDispatch() {
        ExecutorService executorService = this.executor;
        Runnable runnable = new BackgroundRunnable(9, this);
        executorService.execute(runnable);
    }

    // Clears the cache.
    @Override
    public final void clearCache() {
        this.cache.clear();
    }

    // Queues an event for processing on the background executor.
    @Override
    public final void trackEvent(String action, Bundle extras,
                           String category, long eventTime,
                           boolean sendToFirebase) {
        // Date reads eventTime as milliseconds since the epoch, and the config is captured with
        // the event at call time.
        MeasurementEvent event = new MeasurementEvent(action, extras, category,
                new Date(eventTime), sendToFirebase, this.config);
        this.executor.execute(new MultiActionRunner(this, 5, event));
    }
}
