/*
 * Lazily supplies a container: the first getContainer call, under the holder's lock, gets a loader
 * from the ContainerOpener singleton, attaches a new listener and loads the container, and later
 * calls return the stored result.
 */
package app.tagmanager;

import android.content.Context;

import java.util.ArrayList;

import callbacks.ContainerListener;
import container.Container;
import container.ContainerLoader;

public final class ContainerHolder {
    public ContainerLoader loader;
    public final Context context;
    public Container container;

    public ContainerHolder(Context context) {
        this.context = context;
    }

    public final Container getContainer() {
        synchronized (this) {
            // The loader field serves as the loaded flag; it is set before loadContainer runs, so
            // a failing load is not retried.
            if (this.loader == null) {
                // Initialize the loader and load its container.
                Context context = this.context;
                ArrayList arrayList = ContainerLoader.entries;
                ContainerOpener tagManager = ContainerOpener.getInstance(context);
                this.loader = tagManager.getLoader();
                this.loader.setListener(new ContainerListener());
                container = this.loader.loadContainer();
            }
        }
        return container;
    }
}
