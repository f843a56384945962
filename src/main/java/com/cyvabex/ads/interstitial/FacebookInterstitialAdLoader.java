/*
 * Requests, tracks and shows a Facebook interstitial for the wheel game, and skips the request
 * when remote config disables Facebook. The ad object is created on the first load and reused
 * across loads until it is dismissed. On dismissal it is destroyed and cleared, so the next load
 * builds a new one. One listener is made lazily and reattached on every load, and cancel detaches
 * it. That listener reports load results to the base class and reports clicks, impressions and
 * request outcomes to AdTracker.
 */
package com.cyvabex.ads.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cyvabex.ads.BaseAdLoader;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.main.Events;
import global.juscall.android.util.RemoteConfigManager;

import org.greenrobot.eventbus.EventBus;

public class FacebookInterstitialAdLoader extends BaseAdLoader {

    private final Context mAppContext;
    private String mPlacementId;

    private InterstitialAd mInterstitialAd;
    private InterstitialAdListener mAdListener;
    private long mOpenedTimes;

    public FacebookInterstitialAdLoader(Context appContext) {
        mAppContext = appContext;
        // This is the resource default. The id only reaches the SDK when load builds a new ad
        // object, so a later setPlacementId changes only the tracking labels until then.
        mPlacementId = mAppContext.getString(R.string.facebook_interstitial_placement_id);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public void preload() {
        log("preload");
        load(null);
    }

    @Override
    public void load(final AdLoadListener listener) {
        log("load");
        setAdLoadListener(listener);

        // Remote Config.
        if (!RemoteConfigManager.getInstance().canShowFacebookAd()) {
            notifyLoadFailed();
            return;
        }

        notifyStartLoad();
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mAppContext, mPlacementId);
        }
        // The listener is reattached on every load because cancel clears it from the existing ad
        // object.
        mInterstitialAd.setAdListener(getAdListener());
        mInterstitialAd.loadAd();
        AdTracker.requestStart("facebook", "wheel", mPlacementId);
    }

    @Override
    public void cancel() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
        }
    }

    @Override
    public boolean isLoaded() {
        // Requires both the SDK's own loaded flag and the base class's loaded state.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded() && super.isLoaded();
    }

    @Override
    public boolean show(boolean showToast) {
        // Any exception thrown by show is swallowed and ends in false, which lets a caller move on
        // to another network.
        try {
            if (mInterstitialAd != null && mInterstitialAd.show()) {
                notifyDisplayed();
                log("show ok");
                return true;
            } else {
                log("show failed");
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * The listener is built once and the same instance is handed out on every later load.
     */
    private InterstitialAdListener getAdListener() {
        if (mAdListener != null) {
            return mAdListener;
        }

        mAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                log("onError: code " + adError.getErrorCode() + " message " + adError.getErrorMessage());

                // Interstitial ad failed to load.
                notifyLoadFailed();
                AdTracker.requestFail("facebook", "wheel", mPlacementId, adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                log("onAdLoaded");

                // Interstitial ad is loaded and ready to be displayed
                notifyLoadOk();
                AdTracker.requestOk("facebook", "wheel", mPlacementId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                log("onAdClicked");
                AdTracker.click("facebook", "wheel", mPlacementId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                log("onLoggingImpression");
                AdTracker.impression("facebook", "wheel", mPlacementId);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                log("onInterstitialDisplayed");
                // Records the display time, which dismissal later uses to measure how long the ad
                // stayed open.
                mOpenedTimes = System.currentTimeMillis();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                log("onInterstitialDismissed");
                // The ad is destroyed and cleared so that the next load creates a fresh ad object.
                if (mInterstitialAd != null) {
                    mInterstitialAd.setAdListener(null);
                    mInterstitialAd.destroy();
                    mInterstitialAd = null;
                }
                EventBus.getDefault().post(new Events.WheelGameAdClosedEvent());
                notifyInit();
                // Which close notices are sent depends on the display time. Dismissed 1200 ms
                // after display, only notifyCloseForLucky runs; at 1600 ms both run. With no
                // display time recorded (zero), neither runs.
                if (mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1100) {
                    notifyCloseForLucky();
                }
                if (mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1500) {
                    notifyClose();
                }
            }
        };

        return mAdListener;
    }

    private static void log(final String message) {
        MtcLog.log("FacebookInterstitialAdLoader", message);
    }

}
