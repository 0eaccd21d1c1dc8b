package links;

import android.text.method.LinkMovementMethod;

/** The one LinkMovementMethod of the app's texts with links, made on first use. */
public class LinkMovement extends LinkMovementMethod {
    public static LinkMovement instance;

    public static LinkMovement getInstance() {
        if (instance == null) {
            instance = new LinkMovement();
        }
        return instance;
    }
}
