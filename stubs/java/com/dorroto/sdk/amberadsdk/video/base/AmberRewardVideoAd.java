// Stands in for the ad mediation SDK's loaded rewarded video, in test mode: showAd() reports the
// start on the main looper and, after the viewing time, the reward, completion and close.
package com.dorroto.sdk.amberadsdk.video.base;

import android.os.Handler;
import android.os.Looper;

public class AmberRewardVideoAd {
    private static final long VIEW_MILLIS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlatformName;
    private final AmberRewardVideoAdListener mListener;
    private boolean mLoaded = true;

    public AmberRewardVideoAd(String platformName, AmberRewardVideoAdListener listener) {
        mPlatformName = platformName;
        mListener = listener;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public boolean isAdLoad() {
        return mLoaded;
    }

    public void showAd() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(() -> mListener.onVideoStarted(this));
        mHandler.postDelayed(() -> {
            mListener.onRewarded(this);
            mListener.onVideoCompleted(this);
            mListener.onAdClose(this);
        }, VIEW_MILLIS);
    }
}
