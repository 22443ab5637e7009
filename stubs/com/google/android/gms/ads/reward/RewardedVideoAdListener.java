// Stand-in for the ad service's rewarded-video listener: the two events the game handles.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    /**
     * Takes no argument, unlike the real listener's onRewarded, which receives a RewardItem.
     */
    void onRewarded();
}
