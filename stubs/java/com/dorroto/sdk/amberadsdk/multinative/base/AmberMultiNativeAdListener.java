// Stands in for the ad mediation SDK's multi-native listener.
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;

public interface AmberMultiNativeAdListener {

    void onAdLoaded(AmberMultiNativeAd ad);

    void onAdFailed(String error);

    void onAdClick(AmberMultiNativeAd ad);

    void onAdImpression(AmberMultiNativeAd ad);

    void onAdRequest(AmberMultiNativeAd ad);

    void onAdClose(AmberMultiNativeAd ad);

    void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);
}
