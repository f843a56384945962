/*
 * Keeps a registry of interstitial ads keyed by integer id, loads and shows them through the
 * Mobile Ads SDK, and turns each ad's lifecycle callbacks into tracking calls and bus events.
 * Callers register a bean with setInterstitialAd, call loadInterstitialAd, and once
 * interstitialAdIsLoaded reports true, call showInterstitialAd. Showing records the bean in mBean
 * and the caller's source in mAdFrom. Each per-bean listener reports only while its bean is that
 * current one. On close the listener posts events, reloads the same ad and clears the shared
 * state, so the next show starts fresh.
 */
package global.juscall.android.ad;

import android.app.Activity;
import android.content.Context;

import com.amber.lib.statistical.StatisticalManager;
import com.beust.jcommander.internal.Lists;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.rx.RxBus;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.ad.bean.InterstitialAdBean;
import global.juscall.android.ad.event.GoogleAdsEvent;
import global.juscall.android.main.MainActivity;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.windowactivity.ClickAwardWebWindowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoogleAdsHelper {
    /**
     * Created lazily by getInstance, so the Context from the first call is the one that
     * initializes the SDK.
     */
    private static GoogleAdsHelper ourInstance;
    /**
     * Registered ads, at most one per id because setInterstitialAd rejects duplicates; every
     * lookup is a linear scan by id.
     */
    private List<InterstitialAdBean> mInterstitialAds = Lists.newArrayList();
    /**
     * The ad currently on screen, set by showInterstitialAd and cleared in onAdClosed, and null
     * when nothing is shown; listeners compare their bean's id against it before tracking
     * anything.
     */
    private InterstitialAdBean mBean;
    /**
     * Source value passed to showInterstitialAd, carried into the GoogleAdsEvent posts on close
     * and reset to 0 afterwards.
     */
    private int mAdFrom;

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static GoogleAdsHelper getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new GoogleAdsHelper(context);
        }
        return ourInstance;
    }

    private GoogleAdsHelper(Context context) {
        log("GoogleAdsHelper init");
        MobileAds.initialize(context, context.getString(R.string.google_admob_app_id));
    }


    /**
     * Registration is keyed by id: if a bean with the same id is already present, the new bean is
     * dropped and its ad gets no listener, so the first registration for an id wins.
     */
    public void setInterstitialAd(Context context, InterstitialAdBean bean) {
        boolean existBean = false;
        for (int i = 0; i < mInterstitialAds.size(); i++) {
            InterstitialAdBean adBean = mInterstitialAds.get(i);
            if (adBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                existBean = true;
                break;
            }
        }
        if (!existBean) {
            // The listener is attached before the bean is added, so every load and show of a
            // registered ad reports through MyAdListener.
            bean.getInterstitialAd().setAdListener(new MyAdListener(context, bean));
            mInterstitialAds.add(bean);
        }
    }

    /**
     * Requests a new ad only when the current one is not loaded; an unknown id does nothing.
     */
    public void loadInterstitialAd(int interstitialAdId) {
        for (int i = 0; i < mInterstitialAds.size(); i++) {
            InterstitialAdBean adBean = mInterstitialAds.get(i);
            if (adBean.getInterstitialAdId() == interstitialAdId) {
                InterstitialAd interstitialAd = adBean.getInterstitialAd();
                if (!interstitialAd.isLoaded()) {
                    log("loadInterstitialAd adId:" + adBean.getInterstitialAdId());
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * If the ad for the id is not loaded yet, nothing is shown and mBean and mAdFrom keep their
     * old values; the loop stops at the first matching id either way.
     */
    public void showInterstitialAd(int adFrom, int interstitialAdId, boolean showToast) {
        for (int i = 0; i < mInterstitialAds.size(); i++) {
            InterstitialAdBean adBean = mInterstitialAds.get(i);
            if (adBean.getInterstitialAdId() == interstitialAdId) {
                InterstitialAd interstitialAd = adBean.getInterstitialAd();
                if (interstitialAd.isLoaded()) {
                    mAdFrom = adFrom;
                    // Clears the click flag so only onAdLeftApplication during this showing
                    // decides whether the award window opens on close.
                    adBean.setHasClickAd(false);
                    adBean.setShowToast(showToast);
                    interstitialAd.show();
                    // From here on, this bean's listener treats it as current and reports its
                    // callbacks.
                    mBean = adBean;
                }
                break;
            }
        }
    }

    /**
     * Returns false both for an unregistered id and for a registered ad that has not finished
     * loading.
     */
    public boolean interstitialAdIsLoaded(int interstitialAdId) {
        for (int i = 0; i < mInterstitialAds.size(); i++) {
            InterstitialAdBean adBean = mInterstitialAds.get(i);
            if (adBean.getInterstitialAdId() == interstitialAdId) {
                return adBean.getInterstitialAd().isLoaded();
            }
        }
        return false;
    }

    /**
     * One instance per registered bean. Every callback logs, but tracking and events happen only
     * while mBean has this listener's bean id.
     */
    private class MyAdListener extends AdListener {

        private Context context;
        private InterstitialAdBean bean;
        /**
         * Time in milliseconds of the last open while this bean was current. It is 0 until then
         * and is kept across showings.
         */
        private long mOpenedTimes;

        MyAdListener(Context context, InterstitialAdBean bean) {
            this.context = context;
            this.bean = bean;
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded:" + bean);
            // Reloads started from onAdClosed run after mBean is cleared, so their load results
            // are not tracked here.
            if (mBean != null && mBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                AdTracker.requestOk("google", "wheel",
                        mBean.getInterstitialAd().getAdUnitId());
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("onAdFailedToLoad: reason=" + errorCode + " adBean:" + this.bean);
            if (mBean != null && mBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                AdTracker.requestFail("google", "wheel",
                        mBean.getInterstitialAd().getAdUnitId(), errorCode);
            }
        }

        @Override
        public void onAdOpened() {
            log("onAdOpened adBean:" + this.bean);

            // Keeps a daily show counter in preferences. On a new MM-dd date the stored date is
            // replaced and the count restarts at 1; on the same date it is incremented. This runs
            // for every open of this listener's ad, whether or not it is current.
            String date = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis()));
            if (date.equals(PrefUtils.getAdShowDate(context))) {
                PrefUtils.setAdShowTimes(context, PrefUtils.getAdShowTimes(context) + 1);
                // Each event fires only on the open that brings the count to exactly 50 or 120.
                // For example, the 50th open of a day sends the first event, and the 51st sends
                // neither.
                if (PrefUtils.getAdShowTimes(context) == 50) {
                    StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, "ad_show_above_50");
                } else if (PrefUtils.getAdShowTimes(context) == 120) {
                    StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, "ad_show_above_120");
                }
            } else {
                PrefUtils.setAdShowDate(context, date);
                PrefUtils.setAdShowTimes(context, 1);
            }

            if (mBean != null && mBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                // Remembers the open time so onAdClosed can measure how long the ad stayed on
                // screen.
                mOpenedTimes = System.currentTimeMillis();
                AdTracker.click("google", "wheel",
                        mBean.getInterstitialAd().getAdUnitId());
            }
        }


        @Override
        public void onAdLeftApplication() {
            log("onAdLeftApplication adBean:" + this.bean);
            if (mBean != null && mBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                // Leaving the app from the ad is recorded here, and onAdClosed reads the flag.
                mBean.setHasClickAd(true);
                AdTracker.applicationAd("google", "wheel",
                        mBean.getInterstitialAd().getAdUnitId());
            }
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression adBean:" + this.bean);
            if (mBean != null && mBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                AdTracker.impression("google", "wheel",
                        mBean.getInterstitialAd().getAdUnitId());
            }
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed adBean:" + this.bean);
            if (mBean != null && mBean.getInterstitialAdId() == bean.getInterstitialAdId()) {
                // The award window opens only if the user left the app from the ad and the caller
                // asked for the toast. It launches from the first MainActivity in the
                // application's activity list, or not at all if there is none.
                if (mBean.getInterstitialAd() != null && mBean.hasClickAd() && mBean.isShowToast()) {
                    for (int i = 0; i < JApplication.mActivities.size(); i++) {
                        Activity activity = JApplication.mActivities.get(i);
                        if (activity instanceof MainActivity) {
                            ClickAwardWebWindowActivity.launch(activity, "clickAward");
                            break;
                        }
                    }
                }
                // Code 5 is posted on every close, code 4 when at least 1100 ms passed since the
                // open, and code 3 at 1500 ms. For example, a close after 1300 ms posts 5 and 4,
                // and one after 2000 ms posts all three.
                RxBus.getInstance().post(new GoogleAdsEvent(mAdFrom, 5));
                if (mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1100) {
                    RxBus.getInstance().post(new GoogleAdsEvent(mAdFrom, 4));
                }
                if (mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1500) {
                    RxBus.getInstance().post(new GoogleAdsEvent(mAdFrom, 3));
                }
                // Preloads the next ad for the same id before the current state is cleared, which
                // needs mBean to still be set.
                loadInterstitialAd(mBean.getInterstitialAdId());
                mBean = null;
                mAdFrom = 0;
            }
        }
    }

    /**
     * Sends every message under one fixed tag.
     */
    private static void log(String s) {
        MtcLog.log("GoogleAdsHelper", s);
    }

}
