package app.tasks;

import android.os.Looper;

import app.handler.MainHandler;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final MainHandler handler = new MainHandler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        // Queued on a handler bound to the main looper rather than run inline.
        handler.post(runnable);
    }
}
