package links;

import android.text.method.LinkMovementMethod;

/**
 * The movement method that makes links in a dialog's message clickable; one shared instance,
 * created by its first user.
 */
public class LinkMovement extends LinkMovementMethod {
    public static LinkMovement instance;

    public static LinkMovement getInstance() {
        if (instance == null) {
            instance = new LinkMovement();
        }
        return instance;
    }
}
