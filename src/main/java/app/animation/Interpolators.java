/*
 * Provides shared interpolator instances and float and int linear interpolation helpers for
 * animations.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Common interpolators
 */
public class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();


    public Interpolators() {
    }

    /**
     * Amount is not clamped. lerp(10, 20, 0.25) gives 12.5, and an amount of 1.5 gives 25.
     */
    public static float lerp(float startValue, float endValue, float amount) {
        return startValue + amount * (endValue - startValue);
    }

    /**
     * Maps amount from the range [v2SStart, v2SEnd] onto 0..1, holding the ends outside it. For
     * (0, 100, 0.2, 0.6, 0.4) the fraction is (0.4-0.2)/(0.6-0.2) = 0.5, so the result is 50. An
     * amount of 0.1 returns 0 and 0.7 returns 100.
     */
    public static float clampedLerp(float startValue, float endValue, float v2SStart, float v2SEnd, float amount) {
        if (amount < v2SStart) {
            return startValue;
        } else {
            return amount > v2SEnd ? endValue : lerp(startValue, endValue, (amount - v2SStart) / (v2SEnd - v2SStart));
        }
    }

    /**
     * Only the offset is rounded, and Math.round rounds halves up. lerpInt(0, 10, 0.25) is 0 +
     * round(2.5) = 3.
     */
    public static int lerpInt(int startValue, int endValue, float amount) {
        return startValue + Math.round(amount * (endValue - startValue));
    }

}
