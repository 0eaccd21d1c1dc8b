/*
 * Shared name constants for getFirst and getLast, created once and then reused.
 */
package app.descriptors;

import names.SimpleName;

public final class StandardNames {
    public static final SimpleName GET_FIRST = SimpleName.of("getFirst");
    public static final SimpleName GET_LAST = SimpleName.of("getLast");
}
