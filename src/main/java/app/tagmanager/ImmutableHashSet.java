/*
 * Read-only hash set built from precomputed parts: an elements array used for copying and
 * iteration, an open-addressed table used for membership, and a stored hash code. The constructor
 * does no checking. Callers must keep mask below the table length, put each element at the slot
 * reached by probing from its mixed hash, and leave a null slot so that probing for an absent
 * object ends.
 */
package app.tagmanager;

import types.HashUtil;

import java.util.Iterator;

public final class ImmutableHashSet extends BaseImmutableSet {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * The empty set has a zero-length table, so contains returns before it uses the mask.
     */
    public static final ImmutableHashSet EMPTY_SET = new ImmutableHashSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
    /**
     * Only the first elementCount entries count; copyInto and asList both rely on that number.
     */
    public final transient Object[] elements;
    public final transient int hash;
    public final transient Object[] table;
    public final transient int mask;
    public final transient int elementCount;

    public ImmutableHashSet(int hash, int mask, int elementCount, Object[] elements, Object[] table) {
        this.elements = elements;
        this.hash = hash;
        this.table = table;
        this.mask = mask;
        this.elementCount = elementCount;
    }

    @Override
    public final int copyInto(Object[] target) {
        System.arraycopy(this.elements, 0, target, 0, this.elementCount);
        return this.elementCount;
    }

    @Override
    public final boolean contains(Object object) {
        // Null is never a member, and returning early also avoids calling hashCode on it.
        if (object == null) {
            return false;
        } else {
            Object[] table = this.table;
            int tableLength = table.length;
            if (tableLength == 0) {
                return false;
            } else {
                // Probing starts at the mixed hash and wraps around because the index is masked on
                // every step: with mask 7, index 7 moves to 8, and 8 & 7 is 0.
                int index = HashUtil.mix(object.hashCode());

                // Linear probing in the hash table.
                while(true) {
                    index &= this.mask;
                    Object candidate = table[index];
                    // An empty slot ends the probe chain, which proves the object is absent.
                    if (candidate == null) {
                        return false;
                    }

                    if (candidate.equals(object)) {
                        break;
                    }

                    ++index;
                }

                return true;
            }
        }
    }

    @Override
    public final int length() {
        return this.elementCount;
    }

    @Override
    public final int offset() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int hashCode() {
        // Returns the stored value instead of recomputing it from the elements.
        return this.hash;
    }

    @Override
    public final UnmodifiableIterator listIterator() {
        // The list view is built once and cached in the inherited field; both iterator methods
        // share it.
        BaseImmutableList cached = this.listView;
        BaseImmutableList list;
        if (cached == null) {
            list = this.listView = this.asList();
        } else {
            list = cached;
        }

        return list.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        BaseImmutableList cached = this.listView;
        BaseImmutableList list;
        if (cached == null) {
            list = this.listView = this.asList();
        } else {
            list = cached;
        }

        return list.listIterator(0);
    }

    public final BaseImmutableList asList() {
        ArrayImmutableList list;
        // A zero count reuses the shared empty list instead of wrapping the array.
        if (this.elementCount == 0) {
            list = ArrayImmutableList.EMPTY;
        } else {
            list = new ArrayImmutableList(this.elementCount, this.elements);
        }

        return list;
    }

    @Override
    public final int size() {
        return this.elementCount;
    }
}
