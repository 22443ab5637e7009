// Stand-in for the ad service's entry point: it fetches and shows no ads, so the app runs without it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /**
     * Both arguments are ignored and nothing starts here, unlike the real SDK, which initializes
     * its ad service.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
