package app.lazy;

import java.util.function.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplier that collects suppliers and resolves them all once, on the first get, into one shared
 * set.
 */
class LazySet<T> implements Supplier<Set<T>> {
    private volatile Set<Supplier<T>> pendingSources;

    private volatile Set<T> resolved = null;

    LazySet(Collection<Supplier<T>> sources) {
        this.pendingSources = Collections.newSetFromMap(new ConcurrentHashMap<Supplier<T>, Boolean>());
        pendingSources.addAll(sources);
    }

    static LazySet<?> fromSources(Collection<Supplier<?>> sources) {
        return new LazySet<>((Collection) sources);
    }

    /**
     * Called only from get under the lock; resolved is set only once it is filled, and nulling
     * pendingSources means later sources go straight into resolved.
     */
    private synchronized void resolveAll() {
        Set<T> values = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
        for (Supplier<T> each : pendingSources) {
            values.add(each.get());
        }

        pendingSources = null;
        resolved = values;
    }

    // Before resolution the supplier is queued; afterwards its value is added directly.
    synchronized void addSource(Supplier<T> newSource) {
        Set target;

        Object value = newSource;

        if (resolved == null) {
            target = pendingSources;
        } else {
            target = resolved;
            value = newSource.get();
        }

        target.add(value);
    }

    @Override
    public Set<T> get() {
        // Double-checked locking; the volatile field makes the unlocked read see the assigned set.
        if (resolved == null) {
            synchronized (this) {
                if (resolved == null) {
                    resolveAll();
                }
            }
        }

        // Read-only view, so values added later by addSource still show through it.
        return Collections.unmodifiableSet(resolved);
    }
}
