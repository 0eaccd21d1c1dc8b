/*
 * Three-valued enum that TypeSystemContext takes as a refinement mode and returns as a variance
 * kind.
 */
package app.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConstraintPosition {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
