/*
 * Delivers a messaging intent in one of two ways. It either sends it through one process-wide
 * connection, or starts the messaging service via TaskCallable kind 0 and then runs a BindFallback
 * continuation on that start's result. deliverIntent picks the path, and bindService owns the
 * shared connection, which is created on first use under a static lock.
 */
package app.messaging2;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import app.delivery.BindFallback;
import app.tasks.Task;
import app.tasks.Tasks;
import app.util.PlatformVersion;

public final class IntentServiceBinder
{
    /**
     * Guards lazy creation of the shared connection, so concurrent first calls create only one.
     */
    public static final Object lock;

    public static AnswerFragment connection;

    public final Context context;

    public IntentServiceBinder(final Context context) {
        this.context = context;
    }

    public static Task<Integer> bindService(final Context context, final Intent intent) {
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Binding to service");
        }
        AnswerFragment current;
        synchronized (IntentServiceBinder.lock) {
            if (IntentServiceBinder.connection == null) {
                IntentServiceBinder.connection = new AnswerFragment(context);
            }
            current = IntentServiceBinder.connection;
        }
        // NegativeOneResult ignores the send task, so the returned task yields -1 once the send
        // finishes.
        return current.send(intent).continueWith(TaskExecutors.executor, NegativeOneResult.INSTANCE);
    }

    public final Task<Integer> deliverIntent(final Intent intent) {
        // Encoded raw data is decoded into a rawData byte array and the encoded extra is removed,
        // so both delivery paths see the decoded form.
        final String stringExtra = intent.getStringExtra("gcm.rawData64");
        if (stringExtra != null) {
            intent.putExtra("rawData", Base64.decode(stringExtra, 0));
            intent.removeExtra("gcm.rawData64");
        }
        final boolean a = PlatformVersion.isAtLeastOreo();
        boolean b = false;
        if (a) {
            final int targetSdkVersion = this.context.getApplicationInfo().targetSdkVersion;
            b = false;
            if (targetSdkVersion >= 26) {
                b = true;
            }
        }
        // 0x10000000 marks a foreground broadcast; those are started as a service instead of bound
        final int n = intent.getFlags() & 0x10000000;
        // The connection path is used only on Android 8.0 or later with a target SDK of at least
        // 26. For example, target SDK 25 always takes the service-start path.
        if (b && n == 0) {
            return bindService(this.context, intent);
        }
        final ButtonDialog executor = ButtonDialog.INSTANCE;
        return Tasks.call(executor, new TaskCallable(this.context, 0, intent)).continueWithTask(executor, new BindFallback(this.context, intent));
    }

    static {
        lock = new Object();
    }
}
