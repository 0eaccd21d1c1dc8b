package app.model;

/**
 * A two-value level. $ENTRIES holds the values in declaration order.
 */
public enum StabilityLevel {
    STABLE,
    UNSTABLE;

    private static final app.enums.EntryList $ENTRIES = app.enumsupport.EntryLists.of(values());
}
