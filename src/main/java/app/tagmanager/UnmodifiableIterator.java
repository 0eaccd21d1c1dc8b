/*
 * Base for read-only iterators: remove always throws UnsupportedOperationException, and subclasses
 * supply the rest.
 */
package app.tagmanager;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {
    @Override
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
