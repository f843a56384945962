// Stands in for the ad mediation SDK's interstitial manager, in test mode: a request fills from the
// first platform not disabled, later on the main looper; with every platform disabled it reports no fill.
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

public class AmberInterstitialManager {
    static final int[] PLATFORMS = {50002, 50001, 50003, 50010, 50012, 50013};

    private final AmberInterstitialAdListener mListener;
    private int[] mDisabled = new int[0];

    public AmberInterstitialManager(Context context, String appId, String unitId, AmberInterstitialAdListener listener) {
        mListener = listener;
    }

    public void setDisablePlatform(int[] platforms) {
        mDisabled = platforms;
    }

    public void requestAd() {
        final int platform = firstEnabled(mDisabled);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (platform == 0) {
                mListener.onError("no fill");
                return;
            }
            AmberInterstitialAd ad = new AmberInterstitialAd(platform, mListener);
            mListener.onAdRequest(ad);
            mListener.onAdLoaded(ad);
        });
    }

    static int firstEnabled(int[] disabled) {
        for (int platform : PLATFORMS) {
            boolean off = false;
            for (int d : disabled) {
                off |= d == platform;
            }
            if (!off) {
                return platform;
            }
        }
        return 0;
    }
}
