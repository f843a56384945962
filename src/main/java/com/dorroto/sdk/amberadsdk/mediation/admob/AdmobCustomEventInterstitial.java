/*
 * Serves an interstitial through AdMob as a mediation custom event. requestInterstitialAd creates
 * and loads an InterstitialAd whose events flow through AdmobInterstitialListener, and
 * showInterstitial later displays it.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

@Keep
public final class AdmobCustomEventInterstitial extends AdRequestCreator
        implements CustomEventInterstitial{

    private InterstitialAd mInterstitialAd;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
                                      String param, MediationAdRequest mediationAdRequest,
                                      Bundle bundle) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(param);
        mInterstitialAd.setAdListener(new AdmobInterstitialListener(listener));
        mInterstitialAd.loadAd(createAdRequest(context, mediationAdRequest, getClass(), bundle));
    }

    @Override
    public void showInterstitial() {
        // Relies on requestInterstitialAd having run first, since that is the only place
        // mInterstitialAd is assigned. If the ad has not finished loading, the call returns
        // without showing or reporting anything.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
