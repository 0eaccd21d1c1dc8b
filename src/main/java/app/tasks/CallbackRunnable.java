package app.tasks;

import android.content.ComponentName;

import V2.m_2;
import app.ads.ResultHolder;
import app.measurement.AppIdentity;
import app.measurement.ConsentRequest;
import app.measurement.MeasurementEngine;
import app.measurement.MeasurementService;
import app.measurement.ServiceCallback;
import app.measurement.ServiceCallbackImpl;
import app.measurement.ServiceClient;
import app.measurement.ServiceConnector;
import com.onesignal.P1_2;
import com.onesignal.n1_2;
import com.onesignal.q_2;

import java.io.IOException;

/**
 * Runs one of several callbacks on whatever executor it is handed; kind picks the branch and
 * decides how target and argument are cast.
 */
public final class CallbackRunnable implements Runnable {
    public CallbackRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The marker flag is not stored; this overload differs only in argument order.
     */
    public CallbackRunnable(Object argument, Object target, int kind, boolean marker) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Object owner = this.target;
                // Listener is read under the same lock that onComplete checks, because this runs
                // later on the executor.
                synchronized (((ExecutorCompletionListener) owner).lock) {
                    TaskListener listener = ((ExecutorCompletionListener) owner).listener;
                    if (listener != null) {
                        Exception exception = ((Task) this.argument).g();
                        m_2.h(exception);
                        listener.onFailure(exception);
                    }
                }
                break;
            }
            case 1: {
                ResultHolder holder = (ResultHolder) this.argument;
                ResultHolder.Listener listener = (ResultHolder.Listener) this.target;
                q_2.c_2 result = holder.result;
                // A holder without a result notifies nothing.
                if (result != null) {
                    listener.onResult(result);
                }
                break;
            }
            case 2: {
                // Up to five attempts; transient Play services errors are retried with a growing delay.
                int attempt = 0;
                while (attempt < 5) {
                    String senderId = (String) this.argument;
                    P1_2 registrator = (P1_2) this.target;
                    try {
                        String token = registrator.b(senderId);
                        n1_2.b(n1_2.q_2.INFO, "Device registered, push token = " + token, null);
                        registrator.a.a(1, token);
                    } catch (IOException e) {
                        int status = P1_2.c(e);
                        Throwable cause = e;
                        // Walks to the root cause; stops at a self-referencing cause so the loop
                        // cannot spin forever.
                        while (cause.getCause() != null && cause.getCause() != cause) {
                            cause = cause.getCause();
                        }
                        String message = cause.getMessage();
                        if ("SERVICE_NOT_AVAILABLE".equals(message) || "AUTHENTICATION_FAILED".equals(message)) {
                            Exception retryError = new Exception(e);
                            if (attempt >= 4) {
                                n1_2.b(n1_2.q_2.ERROR, "Retry count of 5 exceed! Could not get a FCM Token.", retryError);
                            } else {
                                n1_2.b(n1_2.q_2.INFO, "'Google Play services' returned " + message + " error. Current retry count: " + attempt, retryError);
                                // The third retryable failure (attempt 2) reports the status, sets
                                // c and stops, so the delays used are 10 s and then 20 s.
                                if (attempt == 2) {
                                    registrator.a.a(status, null);
                                    registrator.c = true;
                                    return;
                                }
                            }
                            attempt++;
                            try {
                                // Delay grows with the attempt: 10 000 ms after the first failure,
                                // 20 000 ms after the second.
                                Thread.sleep(attempt * 10000);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                            continue;
                        }
                        Exception error = new Exception(e);
                        n1_2.b(n1_2.q_2.ERROR, "Error Getting FCM Token", error);
                        // Skipped once c is set, so a failure is not reported twice.
                        if (!registrator.c) {
                            registrator.a.a(status, null);
                        }
                    } catch (Throwable t) {
                        Exception error = new Exception(t);
                        int status = P1_2.c(t);
                        n1_2.b(n1_2.q_2.ERROR, "Unknown error getting FCM Token", error);
                        registrator.a.a(status, null);
                    }
                    // A token or a non-retryable error ends the loop; only retryable errors reach
                    // continue.
                    break;
                }
                break;
            }
            case 3: {
                MeasurementService service = (MeasurementService) this.target;
                // The engine is prepared before the thread and initialization checks run.
                service.engine.prepare();
                MeasurementEngine engine = service.engine;
                engine.getScheduler().checkOnThread();
                engine.checkInitialized();
                ConsentRequest consentRequest = (ConsentRequest) this.argument;
                // The app id goes through m_2.e before the consent is applied.
                m_2.e(consentRequest.appId);
                engine.applyConsent(consentRequest);
                break;
            }
            case 4: {
                ServiceCallback callback = (ServiceCallbackImpl) this.argument;
                AppIdentity identity = callback.service.getIdentity();
                String current = identity.value;
                String updated = (String) this.target;
                // Refresh only when an existing value is replaced by a different one.
                boolean changed = current != null && !current.equals(updated);
                identity.value = updated;
                if (changed) {
                    callback.service.getIdentity().refresh();
                }
                break;
            }
            // Every kind outside 0 to 4 lands here.
            default: {
                ServiceConnector connector = (ServiceConnector) this.target;
                ServiceClient.onComponentChanged(connector.client, (ComponentName) this.argument);
                break;
            }
        }
    }

    public final int kind;
    public final Object target;
    public final Object argument;
}
