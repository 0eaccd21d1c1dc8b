/*
 * Runs one of several unrelated background jobs chosen by an integer kind, casting the single
 * target to the type that kind expects, so a kind paired with the wrong target fails with a
 * ClassCastException when run. The jobs include measurement start-up, socket disconnect, saving a
 * string queue, cancelling an availability notification, tag dispatch scheduling and container
 * loading. Kind 7 passes this object to a fetcher as its callback, so the same instance later
 * receives onResult and forwards the load result to a success or failure handler.
 */
package app.messaging2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.d0_2;
import com.onesignal.n1_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import app.tagmanager.Log2;
import app.tagmanager.DispatchScheduler;
import app.tagmanager.PreviewManager;
import app.tagmanager.UiLifecycleListener;
import app.tagmanager.ResultCallback;
import app.tagmanager.FailureHandler;
import app.tagmanager.EventDispatcher;
import app.tagmanager.ResultHandler;
import app.tagmanager.ContainerLoader;
import app.tagmanager.ServiceClient;
import app.tagmanager.LoadResult;
import app.tagmanager.AnalyticsCore;

import app.measurement.SessionManager;
import app.measurement.MeasurementManager;
import app.measurement.ManagerOptions;
import app.measurement.NetworkClient;
import app.measurement.EventReporter;
import app.measurement.UploadScheduler;
import app.measurement.FirstOpenTracker;
import app.measurement.CachedValue;
import app.measurement.StatusMonitor;
import app.measurement.AnalyticsHost;
import app.measurement.StateStore;
import app.measurement.DataStore;
import app.measurement.ConfigHolder;

import app.task.TaskRunner;
import app.socket.SocketSender;
import app.socket.parser.Packet;
import app.ads.AvailabilityNotifier;
import app.availability.ApiAvailability;
import app.availability.AvailabilityState;
import app.common.Preconditions;
import app.concurrent.WorkerPool;
import app.util.DefaultClock;

public final class BackgroundRunnable implements Runnable, ResultCallback
{
    /**
     * Selects the branch of run(); each value from 0 through 11 has a branch, and any other value
     * makes run() do nothing.
     */
    public final int kind;
    /**
     * Object the selected branch works on; its required type depends on kind, and onResult always
     * treats it as a ContainerLoader.
     */
    public final Object target;

    public BackgroundRunnable(final int kind, final Object o) {
        this.kind = kind;
        this.target = o;
    }

    public BackgroundRunnable(final MeasurementManager manager, final ManagerOptions options) {
        this.kind = 11;
        this.target = manager;
    }


    /**
     * Receives the load started by kind 7. A status identical to Status.t, compared by reference,
     * hands the result to a ResultHandler, and any other status runs a FailureHandler. Both run on
     * the loader's own executor, not on the calling thread.
     */
    @Override
    public void onResult(final LoadResult result) {
        final Status status = result.status;
        ContainerLoader loader = (ContainerLoader) this.target;
        if (status == Status.t) {
            loader.executor.execute(new ResultHandler(loader, result));
            return;
        }
        final ContainerLoader failedLoader = loader;
        failedLoader.executor.execute(new FailureHandler(failedLoader));
    }

    public final void run() {
        switch (this.kind) {
            // Builds the manager's components in a fixed order: each is constructed with the
            // manager and initialized before it is stored. It then marks the manager initialized
            // and prepares the data store. The worker-thread check runs both before and after this
            // sequence.
            case 11: {
                final MeasurementManager manager = (MeasurementManager) this.target;
                manager.worker().checkOnThread();
                manager.statusMonitor = new StatusMonitor(manager);
                final DataStore dataStore = new DataStore(manager);
                dataStore.initialize();
                manager.dataStore = dataStore;
                final ConfigHolder config = manager.config();
                final AnalyticsHost host = manager.host;
                // The host must already be set; a null host stops start-up here, before the config
                // receives it.
                Preconditions.checkNotNull(host);
                config.host = host;
                final StateStore stateStore = new StateStore(manager);
                stateStore.initialize();
                manager.stateStore = stateStore;
                final UploadScheduler uploadScheduler = new UploadScheduler(manager);
                uploadScheduler.initialize();
                manager.uploadScheduler = uploadScheduler;
                final NetworkClient networkClient = new NetworkClient(manager);
                networkClient.initialize();
                manager.networkClient = networkClient;
                final SessionManager sessionManager = new SessionManager(manager);
                sessionManager.initialize();
                manager.sessionManager = sessionManager;
                manager.eventReporter = new EventReporter(manager);
                // A mismatch between the registered and initialized upload counts is only logged;
                // start-up still sets initialized and continues.
                if (manager.registeredUploadComponents != manager.initializedUploadComponents) {
                    manager.logger().error.logArgs("Not all upload components initialized", manager.registeredUploadComponents, manager.initializedUploadComponents);
                }
                manager.initialized = true;
                manager.worker().checkOnThread();
                final DataStore store = manager.dataStore;
                MeasurementManager.checkInitialized(store);
                store.prepare();
                // First-open time is written only while the stored value is still 0, so later
                // start-ups keep the first value. The getClass call only forces a cast and null
                // check on the clock; the time comes from System.currentTimeMillis.
                if (manager.stateStore.firstOpen.get() == 0L) {
                    final FirstOpenTracker firstOpen = manager.stateStore.firstOpen;
                    ((DefaultClock)manager.clock()).getClass();
                    firstOpen.set(System.currentTimeMillis());
                }
                manager.onInitialized();
                return;
            }


            // Calls f() only when the instance's g.b() check returns true.
            case 0: {
                final FirebaseMessaging firebaseMessaging = (FirebaseMessaging)this.target;
                if (firebaseMessaging.g.b()) {
                    firebaseMessaging.f();
                }
                return;
            }
            case 4: {
                n1_2.u.a("Running promptLocation() operation from pending queue.");
                n1_2.M((d0_2)this.target);
                return;
            }
            // A Packet built with 1 is sent only while connected. The sender is then destroyed
            // whatever its state, and connected is read again afterwards, so onClose runs only if
            // the flag is still set once destroy returns.
            case 3: {
                if (((SocketSender)this.target).connected) {
                    if (SocketSender.logger.isLoggable(Level.FINE)) {
                        SocketSender.logger.fine("performing disconnect (" + ((SocketSender)this.target).namespace + ")");
                    }
                    ((SocketSender)this.target).sendPacket(new Packet<>(1));
                }
                ((SocketSender)this.target).destroy();
                if (((SocketSender)this.target).connected) {
                    ((SocketSender)this.target).onClose("io client disconnect");
                }
                return;
            }
            // Rewrites the whole queue under one key, appending each item followed by the
            // separator. Items a and b with separator ',' are stored as "a,b," with a trailing
            // separator, and an empty queue stores an empty string.
            case 1: {
                final PersistedQueue queue = (PersistedQueue)this.target;
                // Locking items keeps this iteration from overlapping other code that synchronizes
                // on the same collection.
                synchronized (queue.items) {
                    final SharedPreferences.Editor edit = queue.preferences.edit();
                    final String key = queue.key;
                    final StringBuilder sb = new StringBuilder();
                    final Iterator<String> iterator = queue.items.iterator();
                    while (iterator.hasNext()) {
                        sb.append(iterator.next());
                        sb.append(queue.separator);
                    }
                    edit.putString(key, sb.toString()).commit();
                }
                return;
            }
            case 2: {
                final AvailabilityNotifier notifier = (AvailabilityNotifier)this.target;
                final ApiAvailability availability = notifier.availability;
                final Context context = notifier.context;
                availability.getClass();
                // The availability error notification is cancelled at most once per process
                if (!AvailabilityState.notificationsCanceled.getAndSet(true)) {
                    try {
                        final NotificationManager systemService = (NotificationManager) context.getSystemService("notification");
                        if (systemService != null) {
                            systemService.cancel(10436);
                        }
                    }
                    catch (SecurityException ex) {
                        Log.d("GooglePlayServicesUtil", "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", ex);
                    }
                }
                return;
            }
            case 5: {
                ((AnalyticsCore)this.target).delegate.flush();
                return;
            }
            // Asks the tag service to dispatch pending hits only while its client is connected; a
            // RemoteException is logged, not propagated.
            case 8: {
                Log2.debug("App's UI deactivated. Dispatching hits.");
                final ServiceClient client = ((UiLifecycleListener)this.target).backend.client;
                if (client.isConnected()) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        client.service.dispatch();
                    }
                    catch (RemoteException ex4) {
                        Log2.error(ex4, "Error calling service to dispatch pending events");
                    }
                    return;
                }
                return;
            }
            // Requires state 1, builds the ordered list of source codes to try and passes this
            // object as the callback, so onResult gets the outcome.
            case 7: {
                Preconditions.checkState(((ContainerLoader)this.target).state == 1);
                final ArrayList<Integer> list = new ArrayList<Integer>();
                final ContainerLoader loader = (ContainerLoader)this.target;
                // forbidden is cleared first, so it stays false on the preview path, which never
                // reads the stored count.
                loader.forbidden = false;
                final PreviewManager preview = PreviewManager.getInstance();
                final String containerId = loader.containerId;
                // Preview mode 2 for this same container tries only source 0. Otherwise source 2
                // always comes last, and the order of 0 and 1 depends on the forbidden count.
                if (preview.mode == 2 && preview.containerId.equals(containerId)) {
                    list.add(0);
                }
                else {
                    final ContainerLoader current = (ContainerLoader)this.target;
                    // Math.max clamps a negative stored count to 0, so only a positive
                    // FORBIDDEN_COUNT sets forbidden. A count of 3 gives the order 1, 0, 2, while
                    // 0 or -2 gives 0, 1, 2.
                    current.forbidden = (Math.max(0L, current.store.preferences().getLong("FORBIDDEN_COUNT", 0L)) > 0L);
                    if (((ContainerLoader)this.target).forbidden) {
                        list.add(1);
                        list.add(0);
                    }
                    else {
                        list.add(0);
                        list.add(1);
                    }
                    list.add(2);
                }
                final ContainerLoader requester = (ContainerLoader)this.target;
                requester.fetcher.fetch(requester.containerId, requester.version, requester.environment, list, this, requester.store);
                return;
            }
            case 10: {
                final CachedValue cached = (CachedValue)this.target;
                cached.value = cached.defaultValue;
                return;
            }
            case 6: {
                // On the main looper the job resubmits itself to the worker pool, so the dispatch
                // step never runs on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    final WorkerPool workers = ((DispatchScheduler)this.target).service.workers;
                    Preconditions.checkNotNull(workers);
                    workers.executor.submit(this);
                }
                else {
                    final DispatchScheduler scheduler = (DispatchScheduler)this.target;
                    // scheduledTime is cleared before dispatch, so running this job again without
                    // a new schedule does nothing.
                    final boolean pending = scheduler.scheduledTime != 0L;
                    scheduler.scheduledTime = 0L;
                    if (pending) {
                        ((DispatchScheduler)this.target).dispatch();
                    }
                }
                return;
            }
            // Queues a TaskRunner of kind 7 on every loaded container's own executor; with no
            // containers it only logs a warning.
            case 9: {
                final EventDispatcher eventDispatcher = (EventDispatcher)this.target;
                if (eventDispatcher.containers.isEmpty()) {
                    Log2.warn("TagManagerBackend dispatch called without loaded container.");
                    return;
                }
                final Iterator<ContainerLoader> iterator2 = eventDispatcher.containers.values().iterator();
                while (iterator2.hasNext()) {
                    final ContainerLoader loader = iterator2.next();
                    loader.getClass();
                    loader.executor.execute(new TaskRunner(7, loader));
                }
                return;
            }
        }
    }
}
