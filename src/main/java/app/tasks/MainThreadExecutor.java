package app.tasks;

import android.os.Looper;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        // Queued on a handler bound to the main looper rather than run inline.
        handler.post(runnable);
    }
}
