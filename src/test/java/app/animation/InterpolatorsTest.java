/*
 * Fixes Interpolators' arithmetic with worked values: lerp extrapolates, clampedLerp rescales a
 * sub-range and holds its ends, and lerpInt rounds.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterpolatorsTest {
    @Test
    public void lerpDoesNotClamp() {
        assertEquals(3f, Interpolators.lerp(2, 4, 0.5f), 0f);
        assertEquals(15f, Interpolators.lerp(0, 10, 1.5f), 0f);
    }

    @Test
    public void clampedLerpMapsTheRangeAndHoldsTheEnds() {
        // (0.4 - 0.2) / (0.6 - 0.2) = 0.5, which gives 50; the tolerance covers float rounding in
        // that division.
        assertEquals(50f, Interpolators.clampedLerp(0, 100, 0.2f, 0.6f, 0.4f), 1e-4f);
        assertEquals(0f, Interpolators.clampedLerp(0, 100, 0.2f, 0.6f, 0.1f), 0f);
        assertEquals(100f, Interpolators.clampedLerp(0, 100, 0.2f, 0.6f, 0.9f), 0f);
    }

    @Test
    public void lerpIntRoundsOnlyTheOffset() {
        assertEquals(3, Interpolators.lerpInt(0, 10, 0.25f));
        // From 10 toward 0 the offset is -2.5, and the expected 8 means it rounds to -2, just as
        // 2.5 rounded to 3 above.
        assertEquals(8, Interpolators.lerpInt(10, 0, 0.25f));
    }
}
