/*
 * One-element immutable set that holds its element in a field instead of arrays, and answers
 * membership, hashing and iteration from it.
 */
package app.tagmanager;

import app.firebase.FirebaseHelper;

import java.util.Iterator;

public final class SingletonImmutableSet extends BaseImmutableSet {
    public final transient Object element;

    public SingletonImmutableSet(Object element) {
        this.element = element;
    }

    @Override
    public final int copyInto(Object[] target) {
        // Writes only slot 0, so target must have length at least one.
        target[0] = this.element;
        return 1;
    }

    @Override
    public final boolean contains(Object object) {
        return this.element.equals(object);
    }

    @Override
    public final int hashCode() {
        // Matches the Set rule that a set's hash is the sum of its members' hashes.
        return this.element.hashCode();
    }

    @Override
    public final UnmodifiableIterator listIterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return FirebaseHelper.concat3("[", this.element.toString(), "]");
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(this.element);
    }
}
