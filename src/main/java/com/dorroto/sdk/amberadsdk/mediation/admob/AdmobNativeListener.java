/*
 * Relays AdMob native events to the mediation native listener and turns the loaded ad into a
 * mapper the mediation side can render. setUnifiedNativeAd must be called before onAdLoaded,
 * because the mapper is built from the stored ad, the original request and the MediaView.
 * Impressions are forwarded at most once per listener instance; later ones are logged and dropped.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

class AdmobNativeListener extends AdListener{

    private NativeMediationAdRequest mNativeMediationAdRequest;
    private MediaView mMediaView;
    private CustomEventNativeListener mListener;
    private UnifiedNativeAd mUnifiedNativeAd;
    /**
     * Becomes true after onAdImpression has forwarded the first impression.
     */
    private boolean mIsImpressionRecorded;

    public AdmobNativeListener(@NonNull NativeMediationAdRequest mediationAdRequest,
                               @NonNull MediaView mediaView,
                               @NonNull CustomEventNativeListener listener) {
        mNativeMediationAdRequest = mediationAdRequest;
        mMediaView = mediaView;
        mListener = listener;
    }

    /**
     * Called by the custom event's unified-ad callback; a later call replaces the stored ad.
     */
    protected void setUnifiedNativeAd(@NonNull UnifiedNativeAd unifiedNativeAd) {
        mUnifiedNativeAd = unifiedNativeAd;
    }

    @Override
    public void onAdLoaded() {
        if (mListener != null) {
            // A new mapper is built on each onAdLoaded call, from whatever ad is stored at that
            // moment.
            AdmobUnifiedNativeAdMapper mapper = new AdmobUnifiedNativeAdMapper(
                    mUnifiedNativeAd, mNativeMediationAdRequest, mMediaView);
            mListener.onAdLoaded(mapper);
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

    @Override
    public void onAdImpression() {
        // For example, the first impression is forwarded and sets the flag; a second impression
        // reaches this branch, is logged and returns, so the listener sees one impression.
        if (mIsImpressionRecorded) {
            MediationLog.d("Received onLoggingImpression callback for a native whose "
                    + "impression is already recorded. Ignoring the duplicate callback.");
            return;
        }

        if (mListener != null) {
            mListener.onAdImpression();
        }

        // Set even when mListener is null, so the first impression still counts as recorded.
        mIsImpressionRecorded = true;
    }
}
