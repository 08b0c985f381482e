/*
 * Checks that LazySet waits until the first get to call its suppliers, calls each one exactly
 * once, and resolves a source added later at once into the same set that get returned. The shared
 * calls counter records every supplier call, so exact counts show when resolution happens. The
 * second test holds the first resolver on a latch, so a get from another thread must wait until
 * every value is in.
 */
package app.lazy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class LazySetTest {
    /**
     * Shared by every supplier made through counted. JUnit builds a new instance for each test, so
     * each test starts at zero.
     */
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
        // Two sources are registered but none has been resolved yet.
        assertEquals(0, calls.get());

        // view is kept to show that the returned set is live: the value c added below appears in
        // it without another get.
        Set<String> view = set.get();
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), set.get());
        // Calling get twice still costs only two calls, one per supplier.
        assertEquals(2, calls.get());

        set.addSource(counted("c"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), view);
        // Only the new supplier runs, so the count goes from 2 to 3.
        assertEquals(3, calls.get());
    }

    /** A list of sources is accepted as the factory's type says, and a get during resolution waits for all values. */
    @Test
    @SuppressWarnings("unchecked")
    public void aGetDuringResolutionSeesEveryValue() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Supplier<String> slow = () -> {
            entered.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "slow";
        };
        List<Supplier<?>> sources = Arrays.asList(slow, counted("b"));
        LazySet<String> set = (LazySet<String>) LazySet.fromSources(sources);

        Thread first = new Thread(set::get);
        first.start();
        // Waits until the first thread is inside slow, so the second get is sure to arrive in the
        // middle of resolution.
        assertEquals(true, entered.await(5, TimeUnit.SECONDS));
        Set<String>[] seen = new Set[1];
        Thread second = new Thread(() -> seen[0] = new HashSet<>(set.get()));
        second.start();
        // Gives the second get up to 300 ms to return early; if get waits for resolution, it is
        // still blocked here.
        second.join(300);
        release.countDown();
        first.join(5000);
        second.join(5000);
        // seen[0] stays null if the second thread never finished, which also fails this check.
        assertEquals(new HashSet<>(Arrays.asList("slow", "b")), seen[0]);
    }
}
