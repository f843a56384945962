/*
 * Relays AdMob interstitial events to the mediation interstitial listener, one callback to one
 * callback, so the custom event reports load, failure, open, close, click and leave-application to
 * the mediation layer.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

class AdmobInterstitialListener extends AdListener {

    private CustomEventInterstitialListener mListener;

    public AdmobInterstitialListener(@NonNull CustomEventInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdLoaded() {
        // The null check stays although the constructor marks the listener non-null; every
        // callback uses the same guard.
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The AdMob error code is passed through unchanged.
        if (mListener != null) {
            mListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdOpened() {
        if (mListener != null) {
            mListener.onAdOpened();
        }
    }

    @Override
    public void onAdClosed() {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    @Override
    public void onAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (mListener != null) {
            mListener.onAdLeftApplication();
        }
    }

    /**
     * Impressions are not forwarded to the interstitial listener.
     */
    @Override
    public void onAdImpression() {
    }
}
