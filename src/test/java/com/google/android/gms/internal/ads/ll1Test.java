/*
 * Asserts that two calls on one provider return objects with different ids, the supplied source
 * object, and type "native".
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.UUID;

public class ll1Test {
    @Test
    public void eachCallGivesAFreshId() {
        an0 source = new an0();
        ll1 provider = new ll1((pv0) () -> source, null);
        rr first = (rr) provider.D();
        rr second = (rr) provider.D();
        assertNotEquals(first.id, second.id);
        // Parsing and reprinting gives back the id only when it is already a lowercase, hyphenated
        // 36-character UUID.
        assertEquals(first.id, UUID.fromString(first.id).toString());
        assertSame(source, first.source);
        assertEquals("native", first.type);
    }
}
