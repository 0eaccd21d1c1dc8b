/*
 * Builds an AsyncQueryHandler on the given ContentResolver, adding no callbacks of its own.
 */
package app.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public final class AsyncContentQueryHandler extends AsyncQueryHandler {

    public AsyncContentQueryHandler(ContentResolver cr) {
        super(cr);
    }
}
