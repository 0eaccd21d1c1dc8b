/*
 * Reacts to every event by checking the owner's b() result and, only when it is true, calling f()
 * on the FirebaseMessaging instance that encloses that owner.
 */
package app.messaging2;

import app.task2.Event;
import app.task2.EventHandler;
import com.google.firebase.messaging.FirebaseMessaging;

public final class AutoInitListener implements EventHandler
{
    public final FirebaseMessaging.a_2 owner;

    public AutoInitListener(final FirebaseMessaging.a_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(final Event event) {
        final FirebaseMessaging.a_2 owner = this.owner;
        if (owner.b()) {
            final com.google.firebase.messaging.a_2 store = FirebaseMessaging.m;
            owner.this$0.f();
        }
    }
}
