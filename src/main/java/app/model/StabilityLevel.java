/*
 * Two stability states; $ENTRIES lists them in declaration order.
 */
package app.model;

public enum StabilityLevel {
    STABLE,
    UNSTABLE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
