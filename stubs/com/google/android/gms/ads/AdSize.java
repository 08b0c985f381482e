// Stand-in for Google Mobile Ads' AdSize: the given width with a plain banner height (dp).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed 50 height; the real method computes it.
        return new AdSize(width, 50);
    }
}
