// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener: parameter type only (the app passes null).
package com.google.android.gms.ads;

/**
 * Empty here; the real interface declares onUserEarnedReward(RewardItem).
 */
public interface OnUserEarnedRewardListener {
}
