/*
 * Mutable container for one long timestamp, read and written directly.
 */
package app.tagmanager;

public final class TimeHolder {

    public long timestamp;
}
