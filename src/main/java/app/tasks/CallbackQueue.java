package app.tasks;

import androidx.activity.ComponentActivity;
import androidx.activity.d_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * enqueue and dispatch use an ArrayDeque; drain needs the ArrayList from the two-argument
 * constructor.
 */
public final class CallbackQueue {
    public AbstractCollection pending;
    public boolean dispatching;
    public final Object lock = new Object();

    public CallbackQueue() {
    }

    public void enqueue(CompletionListener action) {
        synchronized (lock) {
            if (pending == null) {
                this.pending = new ArrayDeque<>();
            }
            ((ArrayDeque) this.pending).add(action);
        }
    }

    /**
     * Hands the task to each queued listener until the queue is empty.
     * Returns at once if nothing was queued or a dispatch is already running.
     */
    public void dispatch(Task arg) {
        synchronized (lock) {
            // Only one dispatch runs at a time; its loop picks up listeners enqueued meanwhile.
            if (pending == null || dispatching) {
                return;
            }
            dispatching = true;
        }
        while (true) {
            CompletionListener next;
            synchronized (lock) {
                next = (CompletionListener) ((ArrayDeque) pending).poll();
                if (next == null) {
                    dispatching = false;
                    return;
                }
            }
            // Called outside the lock so other threads can enqueue while a listener runs.
            next.onComplete(arg);
        }
    }

    /**
     * Drains pending callbacks on the calling thread.
     */
    public void drain() {
        synchronized (lock) {
            // dispatching stays true afterwards, so later dispatch calls return at once.
            dispatching = true;
            // Callbacks run while the lock is held.
            for (Function0 cb : (ArrayList<Function0>) pending) {
                cb.invoke();
            }
            pending.clear();
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Both arguments are ignored; only the list is created.
     */
    public CallbackQueue(ComponentActivity.e_2 executor, d_2 callback) {
        this.pending = new ArrayList();
    }
}
