/*
 * ArrayList of TypeArgument that also serves as an ArgumentList.
 */
package app.types;

import java.util.ArrayList;

public final class TypeList extends ArrayList<TypeArgument> implements ArgumentList {

    public TypeList(int capacity) {
        super(capacity);
    }

    /**
     * Each lookup and removal override checks instanceof first, so a non-TypeArgument or null gets
     * false or -1 without a search, even if the list holds a null element.
     */
    @Override
    public final boolean contains(Object obj) {
        return obj instanceof TypeArgument ? super.contains((TypeArgument) obj) : false;
    }

    @Override
    public final int indexOf(Object obj) {
        return obj instanceof TypeArgument ? super.indexOf((TypeArgument) obj) : -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof TypeArgument ? super.lastIndexOf((TypeArgument) obj) : -1;
    }

    @Override
    public final boolean remove(Object obj) {
        return obj instanceof TypeArgument ? super.remove((TypeArgument) obj) : false;
    }
}
