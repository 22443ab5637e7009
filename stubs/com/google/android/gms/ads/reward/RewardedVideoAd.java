// Stand-in for the ad service's rewarded video: asked to load, its video is ready (the listener is told
// on the main thread); shown, it plays nothing and grants its reward at once.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        // The ad unit id is ignored and loading always succeeds; the real ad can report failure
        // through onRewardedVideoAdFailedToLoad, which this stub never calls.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Only onRewarded fires here; the real ad also reports opened, started and closed
            // events around the reward.
            listener.onRewarded();
        }
    }
}
