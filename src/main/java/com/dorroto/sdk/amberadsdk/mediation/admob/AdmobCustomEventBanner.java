/*
 * Serves a banner through AdMob as a mediation custom event. requestBannerAd creates an AdView for
 * the given ad unit, converts the requested size, wires AdmobBannerListener and loads a request
 * built by the shared base class. onDestroy releases the view, while pause and resume do nothing.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

@Keep
public final class AdmobCustomEventBanner extends AdRequestCreator implements CustomEventBanner{
    private AdView mAdView;
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String param,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(param);

        int adWidth = adSize.getWidthInPixels(context);
        int adHeight = adSize.getHeightInPixels(context);

        //像素转换为dp
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // AdSize takes dp, so each pixel size is divided by the system density and rounded: 480 px
        // at density 1.5 gives 320 dp, and 100 px at 1.5 gives 66.67, which rounds to 67.
        adWidth = Math.round(adWidth / displayMetrics.density);
        adHeight = Math.round(adHeight / displayMetrics.density);

        //更新AdSize
        adSize = new AdSize(adWidth, adHeight);

        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdmobBannerListener(mAdView, listener));
        mAdView.loadAd(createAdRequest(context, mediationAdRequest, getClass(), bundle));
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy arriving before any request created the view.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
