package states;

import items.BaseItem;

/**
 * A row that stands for the state of a list (loading, empty, failed) rather than for its data.
 */
public abstract class StateItem extends BaseItem {
    /** Set by the list before the row is added; the row's own layout does not read it. */
    public boolean visible = true;
}
