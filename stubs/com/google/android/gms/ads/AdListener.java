// Stand-in for Google Mobile Ads' AdListener: banner events, each a no-op the app may override.
package com.google.android.gms.ads;

/**
 * Lacks onAdClosed, which the real AdListener has.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
