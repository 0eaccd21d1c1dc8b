/*
 * Supplies one lazily created executor shared across the process.
 */
package app.tagmanager;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ExecutorProvider {
    public static volatile BackgroundExecutor instance;

    // Lazily creates the shared background executor.
    public static ExecutorService getExecutor(Context context) {
        // Double-checked locking: volatile makes the unlocked read see a fully built executor, and
        // the recheck under the lock stops two from being created. Contexts from later calls are
        // ignored.
        if (instance == null) {
            synchronized(ExecutorProvider.class){
                if (instance == null) {
                    instance = new BackgroundExecutor(context, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue(), new BackgroundThreadFactory());
                }
            }
        }

        return instance;
    }
}
