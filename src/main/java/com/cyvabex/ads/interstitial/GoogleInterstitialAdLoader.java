/*
 * Requests, tracks and shows a Google AdMob interstitial for the wheel game, and skips the request
 * when remote config disables Google. Constructing a loader initializes MobileAds with the app id
 * taken from resources. The ad object is made on the first load, reused while it exists, and
 * dropped on close so the next load builds one with the current placement id. A single lazily made
 * listener reports load results to the base class and events to AdTracker. It also remembers
 * whether the user left the app through the ad; on close, that click together with a true
 * showToast opens a click-award window.
 */
package com.cyvabex.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.cyvabex.ads.BaseAdLoader;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.main.Events;
import global.juscall.android.main.MainActivity;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.windowactivity.ClickAwardWebWindowActivity;

import org.greenrobot.eventbus.EventBus;

public class GoogleInterstitialAdLoader extends BaseAdLoader {

    private final Context mAppContext;
    private String mPlacementId;

    private InterstitialAd mInterstitialAd;
    private AdListener mAdListener;
    private boolean mShowToast;
    private boolean mHasClickAd;
    private long mOpenedTimes;

    public GoogleInterstitialAdLoader(Context appContext) {
        mAppContext = appContext;
        mPlacementId = mAppContext.getString(R.string.google_interstitial_placement_id);
        String app_id=mAppContext.getString(R.string.google_admob_app_id);
        log("GoogleInterstitialAdLoader google_admob_app_id:"+app_id);
        // Initialization runs every time this loader is constructed, not once per process.
        MobileAds.initialize(mAppContext, app_id);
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
        log("load:"+mPlacementId);
        setAdLoadListener(listener);

        // Remote Config.
        if (!RemoteConfigManager.getInstance().canShowGoogleAd()) {
            // When Google is disabled, failure is reported immediately and no SDK request is made.
            notifyLoadFailed();
            return;
        }

        notifyStartLoad();
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mAppContext);
            // The ad unit id is fixed when the object is built, so a placement change takes effect
            // only after a close clears the object.
            mInterstitialAd.setAdUnitId(mPlacementId);
        }
        mInterstitialAd.setAdListener(getAdListener());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        AdTracker.requestStart("google", "wheel", mPlacementId);
    }

    @Override
    public void cancel() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded mInterstitialAd:"+(mInterstitialAd != null && mInterstitialAd.isLoaded())+
                " superLoad:"+super.isLoaded());
        // Requires both the SDK's loaded flag and the base class's own loaded state.
        return mInterstitialAd != null && mInterstitialAd.isLoaded() && super.isLoaded();
    }

    @Override
    public boolean show(boolean showToast) {
        log("show showToast:"+showToast);
        // showToast is saved for onAdClosed. True is returned as soon as show is called, because
        // the SDK call itself returns nothing.
        if (mInterstitialAd != null && isLoaded()) {
            mShowToast = showToast;
            mInterstitialAd.show();
            notifyDisplayed();
            return true;
        }

        return false;
    }

    private AdListener getAdListener() {
        if (mAdListener != null) {
            return mAdListener;
        }

        mAdListener = new AdListener() {
            @Override
            public void onAdClosed() {
                if (mInterstitialAd != null) {
                    // The award window opens only when the user left the app through the ad and
                    // the caller asked for a toast. It launches from the first MainActivity found
                    // in the app's activity list, and the break makes it launch at most once.
                    if(mHasClickAd&&mShowToast){
                        for (int i = 0; i < JApplication.mActivities.size(); i++) {
                            Activity activity = JApplication.mActivities.get(i);
                            if(activity instanceof MainActivity){
                                ClickAwardWebWindowActivity.launch(activity, "clickAward");
                                break;
                            }
                        }
                    }
                    // The listener is detached and the reference cleared without destroying the
                    // ad, so the next load builds a new ad object.
                    mInterstitialAd.setAdListener(null);
                    mInterstitialAd = null;
                }
                EventBus.getDefault().post(new Events.WheelGameAdClosedEvent());
                notifyInit();
                // Uses the same thresholds as the Facebook loader. Closed 1200 ms after opening,
                // only notifyCloseForLucky is sent; at 1600 ms both are sent. With no recorded
                // open time, neither is sent.
                if (mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1100) {
                    notifyCloseForLucky();
                }
                if (mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1500) {
                    notifyClose();
                }
                // Both flags are reset so the next ad starts with no click and no toast request
                // carried over.
                mShowToast = false;
                mHasClickAd=false;
            }

            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
                notifyLoadOk();
                AdTracker.requestOk("google", "wheel", mPlacementId);
            }

            @Override
            public void onAdOpened() {
                log("onAdOpened mShowToast:"+mShowToast);
                // Records the open time, which onAdClosed uses to measure how long the ad was
                // shown.
                mOpenedTimes = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked() {
                log("onAdClicked");
                AdTracker.click("google", "wheel", mPlacementId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("onAdFailedToLoad: reason=" + errorCode);
                notifyLoadFailed();
                AdTracker.requestFail("google", "wheel", mPlacementId, errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                log("onAdLeftApplication");
                // Leaving the app is treated as the click that can earn the award when the ad
                // closes.
                mHasClickAd=true;
                AdTracker.applicationAd("google", "wheel", mPlacementId);
            }

            @Override
            public void onAdImpression() {
                log("onAdImpression");
                AdTracker.impression("google", "wheel", mPlacementId);
            }
        };

        return mAdListener;
    }

    private static void log(final String message) {
        MtcLog.log("GoogleInterstitialAdLoader", message);
    }

}
