package app.lazy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class LazySetTest {
    private final AtomicInteger calls = new AtomicInteger();

    private Supplier<String> counted(String value) {
        return () -> {
            calls.incrementAndGet();
            return value;
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resolvesItsSuppliersOnceAndAddsLaterOnes() {
        Set<Supplier<?>> sources = new HashSet<>(Arrays.asList(counted("a")));
        LazySet<String> set = (LazySet<String>) LazySet.fromSources(sources);
        set.addSource(counted("b"));
        assertEquals(0, calls.get());

        Set<String> view = set.get();
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set.get());
        assertEquals(2, calls.get());

        set.addSource(counted("c"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), view);
        assertEquals(3, calls.get());
    }
}
