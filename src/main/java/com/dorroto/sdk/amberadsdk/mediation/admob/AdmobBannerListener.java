/*
 * Relays AdMob banner events from an AdView to the mediation banner listener, one callback to one
 * callback. The AdView given at construction is handed back on load, so the mediation side
 * receives the view to display.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

class AdmobBannerListener extends AdListener {

    private View mAdView;
    private CustomEventBannerListener mListener;

    public AdmobBannerListener(@NonNull View adView, @NonNull CustomEventBannerListener listener) {
        mAdView = adView;
        mListener = listener;
    }

    @Override
    public void onAdLoaded() {
        // Passes the stored view rather than creating one, so the caller receives the same AdView
        // the banner custom event is loading.
        if (mListener != null) {
            mListener.onAdLoaded(mAdView);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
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
     * Impressions are not forwarded to the banner listener.
     */
    @Override
    public void onAdImpression() {
    }
}
