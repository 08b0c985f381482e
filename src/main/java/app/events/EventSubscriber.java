package app.events;

import java.util.concurrent.Executor;

/**
 * Delivers events of a given type to a handler, on the executor given.
 */
public interface EventSubscriber {
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
