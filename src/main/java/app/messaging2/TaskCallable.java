/*
 * Runs one of three jobs chosen by kind and returns its value. Kind 0 starts the app's messaging
 * service for an intent and returns a status code, and kind 1 builds a remote config function
 * object. Any other kind returns the app instance id when analytics storage consent allows.
 * IntentServiceBinder uses kind 0 on its start path, and the metadata constructor sets kind 2 so
 * it reaches the default branch.
 */
package app.messaging2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.google.android.gms.internal.measurement.J3_2;
import com.google.android.gms.internal.measurement.f4_2;

import java.util.concurrent.Callable;

import app.common.Preconditions;
import app.measurement.AnalyticsHost;
import app.measurement.AppMetadata;
import app.measurement.ConsentSettings;
import app.measurement.ConsentType;
import app.measurement.MeasurementManager;
import app.ui2.ValueLookup;

public final class TaskCallable implements Callable
{
    public final int kind;

    /**
     * Context, host or metadata, depending on kind.
     */
    public final Object first;

    /**
     * Intent, key or manager, depending on kind.
     */
    public final Object second;

    public TaskCallable(final Object first, final int kind, final Object second)
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the manager as second and the metadata as first, the reverse of the argument order;
     * the default branch reads them this way.
     */
    public TaskCallable(final MeasurementManager manager, final AppMetadata metadata)
    {
        this.kind = 2;
        this.second = manager;
        this.first = metadata;
    }

    public final Object call()
    {
        switch (this.kind) {
            case 1: {
                final AnalyticsHost host = (AnalyticsHost) this.first;
                final String key = (String) this.second;
                // The lookup wraps the host and key, and is stored under the name getValue in the
                // function's p map.
                final ValueLookup valueLookup = new ValueLookup(host, key, 5, false);
                final f4_2 function = new f4_2("internal.remoteConfig");
                function.p.put("getValue", new J3_2(valueLookup));
                return function;
            }


            // Although written before case 0, this branch only runs for kinds that match no case,
            // such as 2.
            default: {
                final AppMetadata metadata = (AppMetadata) this.first;
                final String appId = metadata.appId;
                // A null app id stops the call before any consent lookup.
                Preconditions.checkNotNull(appId);
                MeasurementManager manager = (MeasurementManager) this.second;


                // Both the consent the manager holds for this app id and the metadata's own
                // consent string must grant analytics storage. If either denies it, a warning is
                // logged and null is returned instead of an id.
                if (manager.getConsentSettings(appId).isGranted(ConsentType.ANALYTICS_STORAGE) && ConsentSettings.fromString(metadata.consentSetting).isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    return manager.getAppState(metadata).getAppInstanceId();
                }
                manager.logger().warning.log("Analytics storage consent denied. Returning null app instance id");
                return null;
            }

            case 0: {
                final Context context = (Context) this.first;
                final Intent intent = (Intent) this.second;
                final ServiceStateManager instance = ServiceStateManager.getInstance();
                instance.getClass();
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Starting service");
                }
                // The original intent is only queued on the shared state manager; the service is
                // started with a fresh MESSAGING_EVENT intent limited to this package.
                instance.pendingIntents.offer(intent);
                final Intent intent2 = new Intent("com.google.firebase.MESSAGING_EVENT");
                intent2.setPackage(context.getPackageName());
                String serviceName;
                // Resolves the messaging service class once and caches it; null when it cannot be enforced
                resolved:
                {
                    // The name is resolved under the state manager's lock. Only a successful
                    // resolution is cached, so a failed one is tried again on the next call.
                    synchronized (instance) {
                        serviceName = instance.serviceName;
                        if (serviceName != null) {
                            break resolved;
                        }
                        final ResolveInfo resolveService = context.getPackageManager().resolveService(intent2, 0);
                        if (resolveService != null && resolveService.serviceInfo != null) {
                            final ServiceInfo serviceInfo = resolveService.serviceInfo;
                            if (context.getPackageName().equals(serviceInfo.packageName) && serviceInfo.name != null) {
                                // A relative name gets the package prefixed, so package pkg.app
                                // with name .Svc gives pkg.app.Svc.
                                if (serviceInfo.name.startsWith(".")) {
                                    final String value = String.valueOf(context.getPackageName());
                                    final String value2 = String.valueOf(serviceInfo.name);
                                    String concat;
                                    if (value2.length() != 0) {
                                        concat = value.concat(value2);
                                    }
                                    else {
                                        concat = new String(value);
                                    }
                                    instance.serviceName = concat;
                                }
                                else {
                                    instance.serviceName = serviceInfo.name;
                                }
                                serviceName = instance.serviceName;
                                break resolved;
                            }
                            // A service from another package, or one without a name, is logged and
                            // no class name is set, so the intent stays limited only by package.
                            final String packageName = serviceInfo.packageName;
                            final String name = serviceInfo.name;
                            final StringBuilder sb = new StringBuilder(String.valueOf(packageName).length() + 94 + String.valueOf(name).length());
                            sb.append("Error resolving target intent service, skipping classname enforcement. Resolved service was: ");
                            sb.append(packageName);
                            sb.append("/");
                            sb.append(name);
                            Log.e("FirebaseMessaging", sb.toString());
                        }
                        else {
                            Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement");
                        }
                    }
                    serviceName = null;
                }
                if (serviceName != null) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        final String value3 = String.valueOf(serviceName);
                        String concat2;
                        if (value3.length() != 0) {
                            concat2 = "Restricting intent to a specific service: ".concat(value3);
                        }
                        else {
                            concat2 = new String("Restricting intent to a specific service: ");
                        }
                        Log.d("FirebaseMessaging", concat2);
                    }
                    intent2.setClassName(context.getPackageName(), serviceName);
                }
                // -1 on success, otherwise an HTTP-like error code
                int result;
                try {
                    ComponentName componentName;
                    // With the wake lock permission the service is started wakefully; without it a
                    // plain startService is used and a possible delay is logged.
                    if (instance.hasWakeLockPermission(context)) {
                        componentName = WakefulServiceStarter.startWakefully(context, intent2);
                    }
                    else {
                        componentName = context.startService(intent2);
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed");
                    }
                    // A null component name means no service was found and gives 404. A
                    // SecurityException gives 401, and an IllegalStateException from a refused
                    // background start gives 402.
                    if (componentName == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                        result = 404;
                    }
                    else {
                        result = -1;
                    }
                }
                catch (SecurityException ex) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", (Throwable) ex);
                    result = 401;
                }
                catch (IllegalStateException ex2) {
                    final String value4 = String.valueOf(ex2);
                    final StringBuilder sb2 = new StringBuilder(value4.length() + 45);
                    sb2.append("Failed to start service while in background: ");
                    sb2.append(value4);
                    Log.e("FirebaseMessaging", sb2.toString());
                    result = 402;
                }
                return result;
            }
        }
    }
}
