/*
 * Defines the interstitial slot ids that the slot rotation adds its index to, and registers or
 * preloads ads in those slots through the ads helper.
 */
package global.juscall.android.ad.utils;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import global.juscall.android.ad.GoogleAdsHelper;
import global.juscall.android.ad.bean.InterstitialAdBean;

public class InterstitialAdUtils {

    public static final int INTERSTITIAL_AD_LUCKY = 1;

    public static final int NEW_INTERSTITIAL_AD_LUCKY = 2;

    public static final int INTERSTITIAL_AD_WHEEL = 1000;

    public static final int NEW_INTERSTITIAL_AD_WHEEL = 1001;

    /**
     * Builds an ad whose unit id is read from the given string resource, pairs it with the slot id
     * in a bean, and hands the bean to the helper so later load and show calls can name it by that
     * slot id.
     */
    public static void setGoogleInterstitialAd(Context context, int interstitialResId, int adId) {
        GoogleAdsHelper googleAdsHelper = GoogleAdsHelper.getInstance(context);
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(interstitialResId));
        InterstitialAdBean interstitialAdBean = new InterstitialAdBean();
        interstitialAdBean.setInterstitialAd(interstitialAd);
        interstitialAdBean.setInterstitialAdId(adId);
        googleAdsHelper.setInterstitialAd(context, interstitialAdBean);
    }

    /**
     * Requests both wheel slots, 1000 and 1001, so either one can be ready when the wheel rotation
     * asks for it.
     */
    public static void loadWheelAds(Context context) {
        GoogleAdsHelper.getInstance(context).loadInterstitialAd(INTERSTITIAL_AD_WHEEL);
        GoogleAdsHelper.getInstance(context).loadInterstitialAd(NEW_INTERSTITIAL_AD_WHEEL);
    }
}
