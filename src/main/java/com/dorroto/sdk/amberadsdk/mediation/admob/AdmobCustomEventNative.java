/*
 * Serves a native ad through AdMob as a mediation custom event. requestNativeAd builds an AdLoader
 * for unified native ads using the request's native options. When a unified ad arrives, it is kept
 * here for destruction and handed to AdmobNativeListener, which maps it for the mediation listener
 * on load. A MediaView created up front travels with that listener into the mapper.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

@Keep
public class AdmobCustomEventNative extends AdRequestCreator implements CustomEventNative{
    private AdLoader mAdLoader;
    private UnifiedNativeAd mUnifiedNativeAd;

    @Override
    public void requestNativeAd(Context context, CustomEventNativeListener listener, String param,
                                NativeMediationAdRequest mediationAdRequest, Bundle bundle) {
        final MediaView mediaView = new MediaView(context);
        final AdmobNativeListener admobNativeListener = new AdmobNativeListener(
                mediationAdRequest, mediaView, listener);
        mAdLoader = new AdLoader.Builder(context, param)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Kept so onDestroy can release the ad; the listener gets the same object
                        // because its onAdLoaded builds the mapper from it.
                        mUnifiedNativeAd = unifiedNativeAd;
                        admobNativeListener.setUnifiedNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(admobNativeListener)
                .withNativeAdOptions(mediationAdRequest.getNativeAdOptions())
                .build();
        mAdLoader.loadAd(createAdRequest(context, mediationAdRequest, getClass(),bundle));
    }

    @Override
    public void onDestroy() {
        // Nothing is destroyed when no ad has arrived yet.
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
