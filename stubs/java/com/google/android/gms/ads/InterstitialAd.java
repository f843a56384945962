// Stands in for Google Mobile Ads InterstitialAd in test mode: a load succeeds later on the main
// looper; show() reports opened and impression, then closed after the viewing time. Nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    static final long VIEW_MILLIS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mHandler.post(() -> {
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        long shownAt = System.currentTimeMillis();
        mHandler.post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdOpened();
                mAdListener.onAdImpression();
            }
        });
        mHandler.postDelayed(() -> {
            waitViewed(shownAt);
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
        }, VIEW_MILLIS);
    }

    /**
     * The app measures how long an ad was seen with the wall clock, which the looper's clock does
     * not move: the close also waits until that much wall-clock time has passed.
     */
    private static void waitViewed(long shownAt) {
        long left = shownAt + VIEW_MILLIS - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
