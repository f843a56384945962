/*
 * Combines a Facebook and a Google interstitial loader into one shared wheel-game ad source,
 * forwarding every call to both and merging their answers. Load and preload start both networks
 * together, while show tries Facebook first and falls back to Google. A placement id set here goes
 * to both loaders.
 */
package com.cyvabex.ads;

import android.content.Context;

import com.cyvabex.ads.interstitial.FacebookInterstitialAdLoader;
import com.cyvabex.ads.interstitial.GoogleInterstitialAdLoader;

import global.juscall.android.util.RemoteConfigManager;

public class WheelGameAdLoader extends BaseAdLoader {

    private static WheelGameAdLoader sInstance;

    /**
     * The first call builds the instance from the application context; later calls return that
     * same instance and ignore the context they pass.
     */
    public static WheelGameAdLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WheelGameAdLoader(context.getApplicationContext());
        }

        return sInstance;
    }

    private FacebookInterstitialAdLoader mFacebookInterstitialAdLoader;
    private GoogleInterstitialAdLoader mGoogleInterstitialAdLoader;

    private WheelGameAdLoader(Context appContext) {
        mFacebookInterstitialAdLoader = new FacebookInterstitialAdLoader(appContext.getApplicationContext());
        mGoogleInterstitialAdLoader = new GoogleInterstitialAdLoader(appContext.getApplicationContext());
    }

    public WheelGameAdLoader setPlacementId(String placementId) {
        mFacebookInterstitialAdLoader.setPlacementId(placementId);
        mGoogleInterstitialAdLoader.setPlacementId(placementId);
        return this;
    }

    @Override
    public void load(AdLoadListener listener) {
        mGoogleInterstitialAdLoader.load(listener);
        mFacebookInterstitialAdLoader.load(listener);
    }

    @Override
    public void cancel() {
        mGoogleInterstitialAdLoader.cancel();
        mFacebookInterstitialAdLoader.cancel();
    }

    @Override
    public void preload() {
        mFacebookInterstitialAdLoader.preload();
        mGoogleInterstitialAdLoader.preload();
    }

    public void preloadInterstitial() {
        mFacebookInterstitialAdLoader.preload();
        mGoogleInterstitialAdLoader.preload();
    }

    @Override
    public boolean isLoaded() {
        return mFacebookInterstitialAdLoader.isLoaded() || mGoogleInterstitialAdLoader.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return mFacebookInterstitialAdLoader.isLoading() || mGoogleInterstitialAdLoader.isLoading();
    }

    @Override
    public boolean isLoadFailed() {
        // Counts as failed only when each network is either switched off by remote config or
        // reports failure itself. For example, Facebook switched off and Google failed gives true,
        // but Facebook switched off and Google not yet failed gives false.
        return (!RemoteConfigManager.getInstance().canShowFacebookAd() || mFacebookInterstitialAdLoader.isLoadFailed()) &&
                (!RemoteConfigManager.getInstance().canShowGoogleAd() || mGoogleInterstitialAdLoader.isLoadFailed());
    }

    @Override
    public boolean show(boolean showToast) {
        // Because of the short-circuit, Google is shown only when Facebook's show returns false.
        return mFacebookInterstitialAdLoader.show(showToast) || mGoogleInterstitialAdLoader.show(showToast);
    }

}
