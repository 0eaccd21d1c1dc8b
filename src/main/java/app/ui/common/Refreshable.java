/*
 * A single no-argument refresh() contract; implementers decide what refreshing does.
 */
package app.ui.common;

public interface Refreshable {
    void refresh();
}
