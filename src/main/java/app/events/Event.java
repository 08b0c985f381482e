/*
 * Generic immutable wrapper; getPayload returns exactly the object passed to the constructor,
 * which may be null.
 */
package app.events;

/**
 * A published event carrying its payload.
 */
public class Event<T> {
    private final T payload;

    public Event(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
