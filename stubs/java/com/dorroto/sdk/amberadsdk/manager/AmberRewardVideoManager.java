// Stands in for the ad mediation SDK's rewarded-video manager, in test mode: each request loads a
// video later on the main looper.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAd;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAdListener;

public class AmberRewardVideoManager {
    private final AmberRewardVideoAdListener mListener;

    public AmberRewardVideoManager(Context context, String appId, String unitId, AmberRewardVideoAdListener listener) {
        mListener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() ->
                mListener.onAdLoaded(new AmberRewardVideoAd("test-" + AmberInterstitialManager.PLATFORMS[0], mListener)));
    }
}
