/*
 * Single-method callback; the connector test wraps a DataCollectionChange in an Event and calls
 * handle with it.
 */
package app.events;

/**
 * Receives the events of one type.
 */
public interface EventHandler<T> {
    void handle(Event<T> event);
}
