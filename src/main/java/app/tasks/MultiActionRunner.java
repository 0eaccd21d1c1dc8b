/*
 * Runs one of several deferred actions chosen by an integer kind, casting target and argument to
 * the types that kind expects. The actions include calling an ExecutorListener's handler and
 * stopping an activity through reflection. Others fill in client and ad data on a measurement
 * record before delivering it, wire a messenger binder into a connection, dispatch a socket text
 * message, or fan a tag event out to container workers. The rest switch collection on a service or
 * queue a runnable into an EventStore and flush it. Callers such as ExecutorListener create
 * instances and pass them to an executor.
 */
package app.tasks;

import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.adid.AdIdClient;
import app.analytics.AnalyticsClient;
import app.analytics.MeasurementHub;
import app.analytics.MeasurementListener;
import app.analytics.MeasurementRecord;
import app.analytics.MeasurementTransport;
import app.checks.Preconditions;
import app.common.Holder;
import app.compat.RecreateHelper;
import app.dispatch.DispatchTask;
import app.events.EventTarget;
import app.measurement.EventStore;
import app.measurement.ServiceBase;
import app.messages.MessageEvent;
import app.messaging.MessengerConnection;
import app.socket.SocketClient;
import app.tagmanager.AdInfoProvider;
import app.tagmanager.AnalyticsContext;
import app.tagmanager.ClientData;
import app.tagmanager.ContainerWorker;
import app.tagmanager.EmitTask;
import app.tagmanager.EventDispatcher;
import app.tagmanager.MeasurementEvent;
import app.tagmanager.TagLogger;

public final class MultiActionRunner implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Takes target first and argument last; the other constructor takes argument first and target
     * second.
     */
    public MultiActionRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
            switch(this.kind) {
                case 0:
                    // Rechecks the handler under the listener's lock, because onComplete checked
                    // it earlier and this runs later on the executor.
                    synchronized(((ExecutorListener) this.target).lock) {
                        CompletionHandler handler = ((ExecutorListener) this.target).listener;
                        if (handler != null) {
                            ((ExecutorListener) this.target).listener.handle((Task)this.argument);
                        }
                        break;
                    }
                case 1:
                    try {
                        Method performStopWithReason = RecreateHelper.performStopWithReason;
                        // Prefers the stop method that takes a reason, passing "AppCompat
                        // recreation". Otherwise the other stop method is called with the same
                        // target and FALSE.
                        if (performStopWithReason != null) {
                            performStopWithReason.invoke(this.argument, this.target, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            RecreateHelper.performStop.invoke(this.argument, this.target, Boolean.FALSE);
                        }
                        break;
                    } catch (RuntimeException e) {
                        // Only a plain RuntimeException, not a subclass, whose message starts with
                        // "Unable to stop" is rethrown. Any other RuntimeException is dropped
                        // without logging, and other throwables are logged.
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                            throw e;
                        }
                        break;
                    } catch (Throwable t) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                        break;
                    }
                case 2:
                    MeasurementRecord record = (MeasurementRecord)this.argument;
                    AnalyticsClient client = record.client;
                    ClientData clientData = (ClientData)record.get(ClientData.class);
                    String adId;
                    // A missing or empty client id is filled from the client id store, which must
                    // be initialized.
                    if (TextUtils.isEmpty(clientData.clientId)) {
                        AnalyticsContext context = client.context;
                        AnalyticsContext.checkInitialized(context.clientIdStore);
                        clientData.clientId = context.clientIdStore.getClientId();
                    }

                    // Ad data is looked up only when the client collects it and the record has
                    // none yet.
                    if (client.collectAdId && TextUtils.isEmpty(clientData.adId)) {
                        AnalyticsContext adContext = client.context;
                        AdInfoProvider provider = adContext.adInfoProvider;
                        AnalyticsContext.checkInitialized(provider);
                        provider.ensureReady();
                        AdIdClient.Info info = provider.getInfo();
                        if (info != null) {
                            adId = info.id;
                        } else {
                            adId = null;
                        }

                        String checkedId = adId;
                        // An empty advertising id is stored as null.
                        if (TextUtils.isEmpty(adId)) {
                            checkedId = null;
                        }

                        clientData.adId = checkedId;
                        provider.ensureReady();
                        info = provider.getInfo();
                        boolean trackingEnabled;
                        // Tracking counts as enabled only when ad info exists and limitTracking is
                        // false; missing info means disabled.
                        if (info != null && !info.limitTracking) {
                            trackingEnabled = true;
                        } else {
                            trackingEnabled = false;
                        }

                        clientData.adTrackingEnabled = trackingEnabled;
                    }

                    // Listeners are notified before the delivery checks below, so they run even if
                    // those checks then fail.
                    Iterator listeners = ((Iterable)((MeasurementHub)this.target).listeners).iterator();

                    while(listeners.hasNext()) {
                        ((MeasurementListener)listeners.next()).onMeasurement();
                    }

                    // Delivery requires a worker thread and a submitted record.
                    Preconditions.checkWorkerThread("deliver should be called from worker thread");
                    Preconditions.checkNotNull("Measurement must be submitted", record.submitted);
                    List transports = record.transports;
                    if (!transports.isEmpty()) {
                        HashSet seen = new HashSet();
                        Iterator iterator = transports.iterator();

                        while(iterator.hasNext()) {
                            MeasurementTransport transport = (MeasurementTransport)iterator.next();
                            Uri uri = transport.getUri();
                            // Transports sharing a URI get the record once. For URIs A, B, A, send
                            // runs for the first two and the third is skipped.
                            if (!seen.contains(uri)) {
                                seen.add(uri);
                                transport.send(record);
                            }
                        }
                    }
                    break;
                case 3:
                    MessengerConnection connection = (MessengerConnection)this.argument;
                    IBinder binder = (IBinder)this.target;
                    // The connection's state and messenger change under the connection's own
                    // monitor.
                    synchronized(connection) {
                        if (binder != null) {
                            try {
                                // Wrapping the binder can throw RemoteException, which aborts the
                                // connection with its message and skips the state change.
                                connection.messenger = new Holder(binder);
                            } catch (RemoteException remoteException) {
                                connection.abort(remoteException.getMessage());
                                return;
                            }
                            // After a successful wrap, the state becomes 2 and a DispatchTask of
                            // kind 1 is queued on the owner's executor.
                            connection.state = 2;
                            connection.owner.executor.execute(new DispatchTask(1, connection));
                            return;
                        }
                        // A null binder aborts the connection.
                        connection.abort("Null service connection");
                        break;
                    }
                case 4:
                    EventTarget eventTarget = (SocketClient.Connection)this.target;
                    String message = (String)this.argument;
                    // Sends text frames as a "message" event carrying the string; byte frames go
                    // through TaskRunner kind 6.
                    eventTarget.dispatchEvent(new MessageEvent<>("message", message), null);
                    break;
                case 5:
                    EventDispatcher dispatcher = (EventDispatcher)this.target;
                    // With no loaded containers, the event is only logged and not emitted.
                    if (dispatcher.cache.isEmpty()) {
                        TagLogger.log("TagManagerBackend emit called without loaded container.");
                    } else {
                        Iterator workers = ((Iterable)dispatcher.cache.values()).iterator();
                        while(workers.hasNext()) {
                            // Each cached worker gets its own EmitTask for the same event, run on
                            // that worker's executor.
                            ContainerWorker worker = (ContainerWorker)workers.next();
                            MeasurementEvent event = (MeasurementEvent)this.argument;
                            (worker.executor).execute(new EmitTask(worker, event));
                        }
                    }
                    break;
                // Applies the Boolean argument through setCollectionEnabled, with a second
                // argument of true.
                case 6:
                    ((ServiceBase)this.target).setCollectionEnabled((Boolean)this.argument, true);
                    break;
                default:
                    // Default kind: queues the target runnable in the store and flushes at once,
                    // off the main thread.
                    EventStore store = (EventStore)this.argument;
                    store.ensureInitialized();
                    store.getExecutor().assertNotOnMain();
                    // The pending list is created on first use.
                    if (store.pending == null) {
                        store.pending = new ArrayList<>();
                    }
                    store.pending.add((Runnable)this.target);
                    store.flush();
            }
    }

    /**
     * Takes argument first and target second, the reverse of the other constructor.
     */
    public MultiActionRunner(Object argument, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

}
