package app.messaging;

/**
 * Compile-only stand-in of a library internal (not served in a public form) touched only by a
 * branch of app.callback.CallbackAdapter that the app never takes; it holds just the members that branch touches.
 * (Firebase Messaging: the topics subscriber and its pending-operation store.)
 */
public class TopicSync {
    public Store store;
    public boolean syncRunning;

    public void scheduleSync(long delaySeconds) {
    }

    public interface Store {
        Object nextOperation();
    }
}
