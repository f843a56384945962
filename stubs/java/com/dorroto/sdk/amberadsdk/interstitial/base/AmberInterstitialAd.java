// Stands in for the ad mediation SDK's loaded interstitial, in test mode: showAd() reports the
// impression on the main looper, then the close after the viewing time. Nothing is drawn.
package com.dorroto.sdk.amberadsdk.interstitial.base;

import android.os.Handler;
import android.os.Looper;

public class AmberInterstitialAd {
    private static final long VIEW_MILLIS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mPlatform;
    private final AmberInterstitialAdListener mListener;
    private boolean mLoaded = true;

    public AmberInterstitialAd(int platform, AmberInterstitialAdListener listener) {
        mPlatform = platform;
        mListener = listener;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public boolean isAdLoad() {
        return mLoaded;
    }

    public void showAd() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(() -> mListener.onLoggingImpression(this));
        mHandler.postDelayed(() -> mListener.onAdClose(this), VIEW_MILLIS);
    }

    public void destroy() {
        mLoaded = false;
    }
}
