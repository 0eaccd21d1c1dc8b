/*
 * Instance factory that builds a messaging component by passing the container to the registrar's
 * generated lambda; the class holds no state, so its two shared instances behave the same.
 */
package app.messaging2;

import app.ui.listeners.ComponentContainer;
import app.ui.listeners.InstanceFactory;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;

public final class ComponentFactory implements InstanceFactory
{
    public static final ComponentFactory INSTANCE = new ComponentFactory();
    public static final ComponentFactory SECOND_INSTANCE = new ComponentFactory();

    @Override
    public Object create(final ComponentContainer container) {
        return FirebaseMessagingRegistrar._lambda$getComponents$0$FirebaseMessagingRegistrar(container);
    }
}
