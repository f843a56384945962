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
        long shownAt = System.currentTimeMillis();
        mHandler.post(() -> mListener.onLoggingImpression(this));
        mHandler.postDelayed(() -> {
            waitViewed(shownAt, VIEW_MILLIS);
            mListener.onAdClose(this);
        }, VIEW_MILLIS);
    }

    /**
     * The app measures how long an ad was seen with the wall clock, which the looper's clock does
     * not move: the close also waits until that much wall-clock time has passed.
     */
    private static void waitViewed(long shownAt, long viewMillis) {
        long left = shownAt + viewMillis - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void destroy() {
        mLoaded = false;
    }
}
