// Stand-in for Google Mobile Ads' InterstitialAd: load delivers a blank ad; show reports shown, then dismissed,
// as if the user closed it at once. Both are posted on the main looper. Only a test's call to failNextShowForTest
// makes the next show report failed-to-show instead.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private static boolean failNextShow;

    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always loads, with no request made and the context, unit id and request ignored;
                // the real load can fail.
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public static void failNextShowForTest() {
        failNextShow = true;
    }

    // The callback is read when the post runs, since the app sets it after calling show.
    public void show(Activity activity) {
        final boolean fail = failNextShow;
        failNextShow = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                // The real ad also reports onAdImpression; here it never does.
                if (callback != null && fail) {
                    callback.onAdFailedToShowFullScreenContent(new AdError());
                } else if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
