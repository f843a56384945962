/*
 * Picks which of two interstitial slots to show for the lucky or wheel mode, keeping a separate
 * 0-or-1 index per mode in one process-wide instance. A slot id is the mode's base id plus its
 * index, so lucky uses 1 and 2 and wheel uses 1000 and 1001. Showing a ready slot advances that
 * mode's index; a slot that is not ready gets a load request instead.
 */
package global.juscall.android.ad.utils;

import android.app.Activity;

import global.juscall.android.ad.GoogleAdsHelper;

public class InterstitialAdManager {

    private int currentLuckyIndex;

    private int currentWheelIndex;

    public static final int MODE_LUCKY = 100;

    public static final int MODE_WHEEL = 101;

    public static InterstitialAdManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final InterstitialAdManager sInstance = new InterstitialAdManager();
    }

    /**
     * Tries the current slot, and if it is not ready moves to the other slot and tries once more,
     * returning false only when neither was ready. Example: lucky index 0 and slot 1 not loaded:
     * slot 1 is asked to load, the index becomes 1, slot 2 is shown if loaded, and the index wraps
     * back to 0.
     */
    public boolean showAds(Activity activity, int mode, int adFrom, boolean finish) {
        if (!showAd(activity, mode, adFrom, finish)) {
            getNextWheelIndex(mode);
            return showAd(activity, mode, adFrom, finish);
        }
        return true;
    }

    private boolean showAd(Activity activity, int mode, int adFrom, boolean finish) {
        int adId;
        if (mode == MODE_LUCKY) {
            adId = InterstitialAdUtils.INTERSTITIAL_AD_LUCKY + currentLuckyIndex;
        } else {
            adId = InterstitialAdUtils.INTERSTITIAL_AD_WHEEL + currentWheelIndex;
        }
        if (isLoaded(activity, adId)) {
            GoogleAdsHelper.getInstance(activity).showInterstitialAd(adFrom, adId, finish);
            getNextWheelIndex(mode);
            return true;
        } else {
            GoogleAdsHelper.getInstance(activity).loadInterstitialAd(adId);
            return false;
        }
    }

    /**
     * Steps the given mode's index through 0, 1, 0, and so on, for lucky and wheel alike.
     */
    private void getNextWheelIndex(int mode) {
        if (mode == MODE_LUCKY) {
            currentLuckyIndex++;
            if (currentLuckyIndex > 1) {
                currentLuckyIndex = 0;
            }
        } else {
            currentWheelIndex++;
            if (currentWheelIndex > 1) {
                currentWheelIndex = 0;
            }
        }
    }

    /**
     * True when either slot of the mode is loaded; an unknown mode gives false.
     */
    public boolean adIsLoaded(Activity activity, int mode) {
        switch (mode) {
            case MODE_LUCKY:
                return isLoaded(activity, InterstitialAdUtils.INTERSTITIAL_AD_LUCKY) ||
                        isLoaded(activity, InterstitialAdUtils.NEW_INTERSTITIAL_AD_LUCKY);
            case MODE_WHEEL:
                return isLoaded(activity, InterstitialAdUtils.INTERSTITIAL_AD_WHEEL) ||
                        isLoaded(activity, InterstitialAdUtils.NEW_INTERSTITIAL_AD_WHEEL);
        }
        return false;
    }

    private boolean isLoaded(Activity activity, int adId) {
        return GoogleAdsHelper.getInstance(activity).interstitialAdIsLoaded(adId);
    }
}
