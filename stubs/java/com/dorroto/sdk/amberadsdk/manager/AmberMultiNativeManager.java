// Stands in for the ad mediation SDK's multi-native manager, in test mode: each request loads a
// native ad rendered with the given view binder, later on the main looper.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeManager implements IAmberMultiNativeManager {
    private final AmberViewBinder mViewBinder;
    private final AmberMultiNativeAdListener mListener;

    public AmberMultiNativeManager(Context context, String appId, String unitId, AmberViewBinder viewBinder,
                                   AmberMultiNativeAdListener listener, Object bannerSize, int adType) {
        mViewBinder = viewBinder;
        mListener = listener;
    }

    @Override
    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            mListener.onMultiNativeAdChainBeginRun(this);
            AmberMultiNativeAd ad = new AmberMultiNativeAd("test-" + AmberInterstitialManager.PLATFORMS[0],
                    new AmberNativeAd(mViewBinder), null);
            mListener.onAdRequest(ad);
            mListener.onAdLoaded(ad);
        });
    }
}
