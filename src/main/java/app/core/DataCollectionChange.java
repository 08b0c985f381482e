/*
 * Immutable payload with a single flag, delivered inside an Event to subscribers of this class.
 */
package app.core;

/**
 * Event payload: data collection was switched on or off.
 */
public class DataCollectionChange {
    public final boolean enabled;

    public DataCollectionChange(boolean enabled) {
        this.enabled = enabled;
    }
}
