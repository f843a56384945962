// Stands in for the ad mediation SDK's rewarded-video listener.
package com.dorroto.sdk.amberadsdk.video.base;

public interface AmberRewardVideoAdListener {

    void onAdLoaded(AmberRewardVideoAd ad);

    void onRewarded(AmberRewardVideoAd ad);

    void onVideoStarted(AmberRewardVideoAd ad);

    default void onVideoCompleted(AmberRewardVideoAd ad) {
    }

    default void onAdClose(AmberRewardVideoAd ad) {
    }
}
