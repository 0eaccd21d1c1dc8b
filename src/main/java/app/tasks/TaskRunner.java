/*
 * Runs one of many deferred actions chosen by an integer kind, casting target and argument to the
 * types that kind expects. Three task kinds run a continuation for a TaskResultRelay, forward a
 * bundle result to a ResultForwarder, or run a Callable into a TaskCompletionSource. Other kinds
 * schedule work, time out messenger requests and dispatch binary socket messages. The remaining
 * kinds drive measurement pieces: throttled flushes, an install referrer query, consent-aware
 * event processing, service reconnection and listener registration. Several kinds lock on the
 * object they change.
 */
package app.tasks;

import android.os.Bundle;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.internal.measurement.M_2;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import app.checks.Preconditions;
import app.errors.IpcException;
import app.events.EventTarget;
import app.firebase.FirebaseHelper;
import app.listeners.EventCallback;
import app.logging.WorkLogger;
import app.measurement.AppLogger;
import app.measurement.ConfigFlag;
import app.measurement.ConsentRequest;
import app.measurement.EventManager;
import app.measurement.EventStore;
import app.measurement.FeatureFlags;
import app.measurement.GoogleAppIdFetcher;
import app.measurement.MeasurementConfig;
import app.measurement.MeasurementRuntime;
import app.measurement.PendingEvent;
import app.measurement.ReferrerConnection;
import app.measurement.ServiceBase;
import app.measurement.ServiceBinding;
import app.measurement.ServiceClient;
import app.measurement.ServiceComponent;
import app.measurement.ServiceConnector;
import app.measurement.ThreadGuard;
import app.measurement.ThrottleState;
import app.messages.MessageEvent;
import app.messaging.MessengerConnection;
import app.messaging.MessengerRequest;
import app.runners.ServiceCall;
import app.scheduling.WorkScheduler;
import app.socket.SocketClient;
import app.work.WorkSpec;
import v4.ResultFuture;

public final class TaskRunner implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Takes argument before target; the other general constructor takes target first.
     */
    public TaskRunner(Object argument, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Always builds kind 8, with the connection as target and the service as argument.
     */
    public TaskRunner(ReferrerConnection connection, M_2 service, ReferrerConnection other) {
        this.kind = 8;
        this.target = connection;
        this.argument = service;
    }

    public TaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                TaskResultRelay relay = (TaskResultRelay)this.target;
                Task task = (Task)this.argument;

                Task continuation;
                try {
                    // The continuation receives the finished task and returns another task.
                    continuation = (Task)relay.source.then(task);
                } catch (MacroArg e) {
                    if (e.getCause() instanceof Exception) {
                        relay.completion.setException((Exception)e.getCause());
                        return;
                    }
                    relay.completion.setException(e);
                    return;
                } catch (Exception e) {
                    relay.completion.setException(e);
                    return;
                }

                // A null continuation result fails the chain with NullPointerException through the
                // relay.
                if (continuation == null) {
                    relay.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // The relay listens for success, failure and completion of the returned task,
                    // so its outcome reaches the completion source.
                    continuation.addOnSuccessListener(Executors.directExecutor, relay);
                    continuation.addOnFailureListener(Executors.directExecutor, relay);
                    continuation.addOnCompleteListener(Executors.directExecutor, relay);
                }
                return;
            case 1:
                ResultForwarder forwarder = (ResultForwarder)this.target;
                TaskCompletionSource forwarded;
                try {
                    // getResult can throw. A MacroArg is unwrapped as in kind 0, a
                    // CancellationException becomes onCanceled, and other exceptions go to
                    // onFailure.
                    Bundle bundle = (Bundle)((Task)this.argument).getResult();
                    // A bundle with the "google.messenger" key is forwarded as a null result; any
                    // other bundle, including null, is forwarded as it is.
                    if (bundle != null && bundle.containsKey("google.messenger")) {
                        forwarded = new TaskCompletionSource<>();
                        forwarded.setResult(null);
                    }
                    else {
                        forwarded = new TaskCompletionSource<>();
                        forwarded.setResult(bundle);
                    }
                } catch (MacroArg executionException) {
                    if (executionException.getCause() instanceof Exception) {
                        forwarder.onFailure((Exception)executionException.getCause());
                    }
                    else {
                        forwarder.onFailure(executionException);
                    }
                    return;
                } catch (CancellationException cancellation) {
                    forwarder.onCanceled();
                    return;
                } catch (Exception e) {
                    forwarder.onFailure(e);
                    return;
                }
                // The forwarder gets the already set result through these listeners.
                forwarded.addOnSuccessListener(Executors.directExecutor, forwarder);
                forwarded.addOnFailureListener(Executors.directExecutor, forwarder);
                forwarded.addOnCompleteListener(Executors.directExecutor, forwarder);
                return;
            case 2:
                TaskCompletionSource completion = (TaskCompletionSource)this.argument;

                try {
                    // The callable's value completes the source. Exceptions are set as they are
                    // and other throwables are wrapped in RuntimeException, so the source always
                    // receives an Exception.
                    completion.setResult(((Callable)this.target).call());
                } catch (Exception e) {
                    completion.setException(e);
                } catch (Throwable t) {
                    completion.setException(new RuntimeException(t));
                }

                return;
            case 3:
                WorkLogger workLogger = WorkLogger.get();
                String tag = WorkScheduler.TAG;
                WorkSpec spec = (WorkSpec)this.argument;
                // Logs the spec id before the spec goes to the scheduler.
                workLogger.log(tag, FirebaseHelper.concat2("Scheduling work ", spec.id));
                (((WorkScheduler)this.target).scheduler).schedule(spec);
                return;
            case 4:
                MessengerConnection connection = (MessengerConnection)this.argument;
                int requestId = ((MessengerRequest)this.target).requestId;
                // Lookup and removal happen under the connection's monitor. If the id is no longer
                // pending, the timeout does nothing.
                synchronized(connection) {
                    MessengerRequest request = connection.pendingRequests.get(requestId);
                    if (request != null) {
                        // 31 is only the builder's initial capacity; it grows for longer text.
                        StringBuilder sb = new StringBuilder(31);
                        Log.w("MessengerIpcClient", sb.append("Timing out request: ").append(requestId).toString());
                        connection.pendingRequests.remove(requestId);
                        request.fail(new IpcException("Timed out waiting for response"));
                        // checkIdle runs after the removal, so it sees the shortened pending set.
                        connection.checkIdle();
                    }
                }
                return;
            case 5:
                completeWorkerResult();
                return;
            case 6:
                EventTarget eventTarget = (SocketClient.Connection)this.target;
                byte[] data = (byte[])this.argument;
                eventTarget.dispatchEvent(new MessageEvent<>("message", data), null);
                return;
            // The component is reset on every run of this kind.
            case 7:
                ((ServiceComponent)this.argument).reset();
                // While the fetcher reports available, this same runner is posted again to the
                // component's handler, so the kind repeats until isAvailable returns false.
                if (GoogleAppIdFetcher.isAvailable()) {
                    ((ServiceComponent)this.argument).handler().post(this);
                } else {
                    ThrottleState throttle = (ThrottleState)this.target;
                    // Clears the pending time, and flushes only if it was nonzero; a pendingTime
                    // of 0 means no flush.
                    boolean pending = throttle.pendingTime != 0L;
                    throttle.pendingTime = 0L;
                    if (pending) {
                        throttle.flush();
                    }
                }
                return;
            case 8:
                ReferrerConnection referrerConnection = (ReferrerConnection)this.target;
                M_2 referrerService = (M_2)this.argument;
                MeasurementRuntime runtime = referrerConnection.runner.runtime;
                ThreadGuard threadGuard = runtime.threadGuard;
                MeasurementRuntime.checkNotNull(threadGuard);
                // Must run off the main thread.
                threadGuard.assertNotOnMain();
                Bundle referrerBundle = new Bundle();
                // The query bundle carries only the connection's package name.
                referrerBundle.putString("package_name", referrerConnection.packageName);
                try {
                    // A null reply and an exception are both only logged; neither skips the steps
                    // below.
                    if (referrerService.j(referrerBundle) == null) {
                        AppLogger nullResponseLogger = runtime.logger;
                        MeasurementRuntime.checkNotNull(nullResponseLogger);
                        nullResponseLogger.errorLogger.log("Install Referrer Service returned a null response");
                    }
                }
                catch (Exception exc) {
                    AppLogger failureLogger = runtime.logger;
                    MeasurementRuntime.checkNotNull(failureLogger);
                    failureLogger.errorLogger.logValue(exc.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                threadGuard = runtime.threadGuard;
                MeasurementRuntime.checkNotNull(threadGuard);
                threadGuard.assertNotOnMain();
                // After the thread check repeats, this kind always ends by throwing
                // IllegalStateException, so run() never returns normally for kind 8.
                throw new IllegalStateException("Unexpected call on client side");
            case 9:
                EventManager eventManager = (EventManager)this.target;
                EventStore eventStore = eventManager.store;
                eventStore.ensureInitialized();
                PendingEvent pendingEvent = (PendingEvent)this.argument;
                // Both branches need a non-empty app id and a stored ConsentRequest for it; if no
                // request is found, the event is left unprocessed. Events with no origin take
                // processWithoutOriginOrConsent, the rest processWithOriginAndConsent.
                if (pendingEvent.data.getOrigin() == null) {
                    String appId = pendingEvent.appId;
                    Preconditions.checkNotEmpty(appId);
                    ConsentRequest found = eventStore.findRequest(appId);
                    if (found != null) {
                        eventStore.processWithoutOriginOrConsent(pendingEvent, found);
                    }
                } else {
                    String appId = pendingEvent.appId;
                    Preconditions.checkNotEmpty(appId);
                    ConsentRequest found = eventStore.findRequest(appId);
                    if (found != null) {
                        eventStore.processWithOriginAndConsent(pendingEvent, found);
                    }
                }
                return;
            case 10:
                EventManager manager = (EventManager)this.target;
                EventStore store = manager.store;
                // The store is initialized before the consent request is stored.
                store.ensureInitialized();
                ConsentRequest consent = (ConsentRequest)this.argument;
                store.storeConsent(consent);
                return;
            case 11:
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService)this.target;
                Object callback = this.argument;
                // Drops the current connection and state, then posts a ServiceCall of kind 4 that
                // carries a fresh request and the callback.
                ServiceClient serviceClient = appMeasurementDynamiteService.e.getServiceClient();
                serviceClient.disconnect();
                serviceClient.resetState();
                ConsentRequest clientRequest = serviceClient.getRequest(false);
                serviceClient.post(new ServiceCall(serviceClient, clientRequest, (Y_2)callback, 4));
                return;
            case 12:
                this.storeAppInstanceId();
                return;
            case 13:
                this.onServiceConnected();
                return;
            default:
                AppMeasurementDynamiteService dynamiteService = (AppMeasurementDynamiteService)this.target;
                EventCallback eventCallback = (EventCallback)this.argument;
                // Default kind: registers the EventCallback on the service base, which must be
                // non-null.
                ServiceBase serviceBase = dynamiteService.e.serviceBase;
                MeasurementRuntime.checkServiceNotNull(serviceBase);
                serviceBase.registerListener(eventCallback);
                return;
        }
    }

    /**
     * Fills the AtomicReference argument with the STRING_SETTING value and wakes a thread waiting
     * on that reference. With no app id, flag.get is called with null; otherwise it gets the
     * configured setting for that app id and the flag's key. The notify sits in finally, so a
     * waiter wakes even if the lookup throws, and in that case the reference keeps its old value.
     */
    private final void storeAppInstanceId() {
        synchronized(((AtomicReference) this.argument)) {
            try {
                AtomicReference reference = (AtomicReference) this.argument;
                MeasurementRuntime runtime = ((ServiceBase)this.target).runtime;
                MeasurementConfig config = runtime.config;
                String appId = runtime.getAppIdentity().getAppId();
                ConfigFlag flag = FeatureFlags.STRING_SETTING;
                String value;
                if (appId == null) {
                    value = (String) flag.get(null);
                } else {
                    value = (String) flag.get(config.settings.getSetting(appId, flag.key));
                }
                reference.set(value);
            }
            finally {
                ((AtomicReference) this.argument).notify();
            }
        }
    }

    /**
     * Runs under the connector's monitor and clears its connecting flag first. If the client
     * already reports a connection, nothing else happens. Otherwise it logs, drops the old
     * connection, installs the new binding, then binds and calls onBound, in that order.
     */
    private final void onServiceConnected() {
        synchronized(((ServiceConnector) this.target)) {
            ((ServiceConnector) this.target).connecting = false;
            if (((ServiceConnector) this.target).client.isConnected()) {
                return;
            } else {
                AppLogger appLogger = ((ServiceConnector) this.target).client.runtime.logger;
                MeasurementRuntime.checkNotNull(appLogger);
                appLogger.infoLogger.log("Connected to service");
                ServiceClient serviceClient = ((ServiceConnector) this.target).client;
                ServiceBinding serviceBinding = (ServiceBinding) this.argument;
                serviceClient.disconnect();
                serviceClient.binding = serviceBinding;
                serviceClient.bindService();
                serviceClient.onBound();
            }
        }
    }

    /**
     * Holds the worker's lock across both the flag check and the hand-off. Depending on the flag,
     * either a newly built result or the ResultFuture argument is passed on.
     */
    private final void completeWorkerResult() {
        synchronized(((ConstraintTrackingWorker) this.target).u) {
            if (((ConstraintTrackingWorker)this.target).v) {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker)this.target;
                ListenableWorker.a_2.b_2 result = new ListenableWorker.a_2.b_2();
                worker.w.j(result);
            } else {
                ((ConstraintTrackingWorker)this.target).w.l((ResultFuture)this.argument);
            }
        }
    }
}
