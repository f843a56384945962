/*
 * Holds process-wide ad state for three formats: a wheel interstitial, a queue of rewarded videos
 * that grant credits, and a post-call slot filled by either a native ad or a banner. Each init
 * method builds an ad-SDK manager whose listener stores what loads in a public field or queue,
 * updates stored display counters and tracking events, and then requests an ad. Callers read those
 * public fields to show whatever is ready. Close callbacks clear or flag that state so a later
 * request can refill it. The Load methods re-request through an existing manager, and the banner
 * one creates its manager on first use.
 */
package global.juscall.android.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.AmberRewardVideoManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAd;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAdListener;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.rx.RxBus;

import global.juscall.android.ad.amber.imp.SimpleInterstitialAdListener;
import global.juscall.android.ad.amber.imp.SimpleMultiNativeAdListener;
import global.juscall.android.ad.event.GoogleAdsEvent;
import global.juscall.android.main.CreditsFragment;
import global.juscall.android.util.ConfigUtils;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.util.RemoteConfigManager;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class AmberAds {
    /**
     * The single shared instance; getInstance ignores its context argument.
     */
    private static AmberAds mAmberAds;
    public AmberNativeAd amberNativeAd;
    /**
     * Reflects only the native or banner slot: it is set true on load and false on failure or
     * close.
     */
    public boolean isLoaded;
    public AmberMultiNativeManager mAmberBannerManager;
    public AmberInterstitialManager amberInterstitialManager;
    public AmberInterstitialAd amberInterstitialWheelAds;

    /**
     * Wall-clock time in milliseconds of the last interstitial impression, used on close to
     * measure how long the ad stayed open. It is 0 until the first impression.
     */
    private long mOpenedTimes;
    public  View mBannerAds;

    //看视频广告
    private AmberRewardVideoManager amberrewardvideomanager;

    private AmberAds() {
    }

    public static AmberAds getInstance(Context context) {
        if (mAmberAds == null) {
            synchronized (AmberAds.class) {
                mAmberAds = new AmberAds();
            }
        }
        return mAmberAds;
    }

    /**
     * 初始化转盘内插广告
     */

    public void initAndLoadWheelAds(Context context, String appid, String unitid) {
        // The application context is used, so the manager does not reference the calling activity.
        amberInterstitialManager = new AmberInterstitialManager(context.getApplicationContext(), appid, unitid, new SimpleInterstitialAdListener() {
            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                super.onAdLoaded(amberInterstitialAd);
                // Stores the loaded interstitial where WheelResultActivity checks and shows it.
                amberInterstitialWheelAds = amberInterstitialAd;
                // At load time, platforms 50002 and 50001 stamp ADS_Wheel_SHOWTIME and raise their
                // own stored counter. That stamp gates the 30-second check on the next call to
                // this method.
                if (amberInterstitialAd.getPlatform() == 50002 ) {
                    ConfigUtils.ADS_Wheel_SHOWTIME= System.currentTimeMillis();
                    int displayCount=PrefUtils.getAdmobDisplayNumber(context.getApplicationContext());
                    Log.i("zdf","admob广告已显示--"+displayCount+"-次");
                    PrefUtils.setAdmobDisplayNumber(context.getApplicationContext(),displayCount+1);
                }
                if (amberInterstitialAd.getPlatform() == 50001 ) {
                    ConfigUtils.ADS_Wheel_SHOWTIME= System.currentTimeMillis();
                    int displayCount= PrefUtils.getFacebookDisplayNumber(context.getApplicationContext());
                    Log.i("zdf","facebook广告已显示--"+displayCount+"-次");
                    PrefUtils.setFacebookDisplayNumber(context.getApplicationContext(),displayCount+1);

                }
                AdTracker.requestOk("google", "wheel", unitid);
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                super.onLoggingImpression(amberInterstitialAd);
                mOpenedTimes = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                super.onAdClicked(amberInterstitialAd);
                AdTracker.click("google", "wheel", unitid);
            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                super.onAdClose(amberInterstitialAd);
                // Event code 5 is always posted. Code 4 is added if the ad was open at least 1100
                // ms, and code 3 if it was open at least 1500 ms. For example, 1.2 s open posts 5
                // and 4, 2 s posts all three, and no impression yet (mOpenedTimes of 0) posts only
                // 5.
                RxBus.getInstance().post(new GoogleAdsEvent(1001, 5));
                boolean durationOK = mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1100L;
                if (durationOK) {
                    RxBus.getInstance().post(new GoogleAdsEvent(1001, 4));
                }
                boolean durationOKMore = mOpenedTimes > 0 && System.currentTimeMillis() - mOpenedTimes >= 1500L;
                if (durationOKMore) {
                    RxBus.getInstance().post(new GoogleAdsEvent(1001, 3));
                }
                // Destroying and nulling the ad makes WheelResultActivity treat it as not loaded
                // until the next onAdLoaded.
                if (amberInterstitialWheelAds!=null){
                    amberInterstitialWheelAds.destroy();
                    amberInterstitialWheelAds=null;
                }

            }
        });

                    // Platforms are chosen before the request. Once the stored 50002 counter
                    // reaches the remote maximum, 50002 is disabled; otherwise 50001, 50012, 50013
                    // and 50010 are. For example, with a maximum of 3 and a count of 3, only 50002
                    // is disabled.
                    int admobMaxShowCount=RemoteConfigManager.getInstance().getAdmobMostShowCount();
                    int num=PrefUtils.getAdmobDisplayNumber(context.getApplicationContext());
                    if (num>=admobMaxShowCount){
                        amberInterstitialManager.setDisablePlatform(new int[]{50002});
                    }else {
                        amberInterstitialManager.setDisablePlatform(new int[]{50001,50012,50013,50010});
                    }
                    // If the last load stamp is under 30 000 ms old, a further call disables
                    // 50003, 50002 and 50001.
                    if (System.currentTimeMillis()- ConfigUtils.ADS_Wheel_SHOWTIME <30*1000){
                        Log.i("zdf","不符合请求Facebook和admob广告条件,应该显示失败导量或其他广告");
                        amberInterstitialManager.setDisablePlatform(new int[]{50003,50002, 50001});
                    }

        amberInterstitialManager.requestAd();
    }

    /**
     * 初始化看视频广告
     */
    public void initAndLoadRewardVideoAds(Context context, CreditsFragment fragment, String appid, String unitid, boolean isPreload) {
        // Drops the previous manager reference before building a new one; videos already in the
        // queue stay there.
        if (amberrewardvideomanager != null) {
            amberrewardvideomanager = null;
        }
        amberrewardvideomanager = new AmberRewardVideoManager(context.getApplicationContext(), appid, unitid, new AmberRewardVideoAdListener() {
            @Override
            public void onAdLoaded(AmberRewardVideoAd amberRewardVideoAd) {
                Log.i("zdf", "激励视频广告广告加载完成");
                Log.i("zdf", "加载平台为--" + amberRewardVideoAd.getPlatformName());
                AdTracker.requestOk("google", "watchVideo", unitid);

                // Each loaded video is appended to the public queue, where consumers take them in
                // load order.
                amberRewardVideoAdsQueue.offer(amberRewardVideoAd);
            }


            @Override
            public void onRewarded(AmberRewardVideoAd amberRewardVideoAd) {
                Log.i("zdf", "激励视频广告onRewarded----");
                // A completed reward adds credits through the fragment and resets the wheel ad
                // counter to 1.
                fragment.addCredits();
                PrefUtils.setWheelAdsDisplayNumber(context.getApplicationContext(),1);
            }

            @Override
            public void onVideoStarted(AmberRewardVideoAd amberRewardVideoAd) {
                Log.i("zdf", "激励视频广告 开始播放视频");
                // As soon as a video starts, a fresh manager is built with app and unit ids from
                // resources to load the next video, replacing the current manager.
                getInstance(context.getApplicationContext()).initAndLoadRewardVideoAds(context, fragment, context.getString(R.string.amber_ad_app_id), context.getString(R.string.RewardVideoAds_watch_video), false);
                AdTracker.impression("google", "watchVideo", unitid);
            }
        });
        amberrewardvideomanager.requestAd();
    }


    public void LoadRewardVideoAds() {
        // Does nothing until initAndLoadRewardVideoAds has created a manager.
        if (amberrewardvideomanager == null) return;
        amberrewardvideomanager.requestAd();
    }

    public Queue<AmberRewardVideoAd> amberRewardVideoAdsQueue = new LinkedList<>();


    /**
     * 加载通话结束后banner广告
     */
    public void RequestBannerAds(Context context, String adid) {
        // Maps the native ad's image, icon, action and headline into the call-result layout's
        // views.
        final AmberViewBinder adViewBinder = new AmberViewBinder.Builder(R.layout.ads_call_result)
                .mainImageId(R.id.iv_ad_main_img)
                .iconImageId(R.id.iv_ad_logo)
                .callToActionId(R.id.tv_action)

                .textId(R.id.tv_head_line)
                .build();
        // The app and unit ids are read from string resources through the application context.
        mAmberBannerManager = new AmberMultiNativeManager(context.getApplicationContext(), context.getApplicationContext().getString(R.string.amber_ad_app_id), context.getApplicationContext().getString(R.string.amber_ad_result_id), adViewBinder, new SimpleMultiNativeAdListener() {
            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {
                super.onMultiNativeAdChainBeginRun(amberMultiNativeManager);
            }

            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                super.onAdLoaded(amberMultiNativeAd);
                isLoaded = true;
                Log.i("zdf", "加载平台为--" + amberMultiNativeAd.getPlatformName());
                // After a load, only one of amberNativeAd and mBannerAds is non-null and the other
                // is cleared, so readers pick the format by checking which is set.
                if (amberMultiNativeAd.isNative()) {
                    mBannerAds = null;
                    Log.i("zdf", "请求Native广告   成功加载时间" + Calendar.getInstance().get(Calendar.MINUTE));
                    amberNativeAd = amberMultiNativeAd.getAmberNativeAd();

                } else if (amberMultiNativeAd.isBanner()) {
                    amberNativeAd = null;
                    mBannerAds = amberMultiNativeAd.getAmberBannerAd().getAdView();
                    Log.i("zdf", "请求banner广告   成功加载时间" + Calendar.getInstance().get(Calendar.MINUTE));
                }
            }

            @Override
            public void onAdFailed(String s) {
                super.onAdFailed(s);
                // Failure and close clear only the flag; the last ad fields keep their values.
                isLoaded = false;
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
                super.onAdClose(amberMultiNativeAd);
                isLoaded = false;
            }
        }, null, 1003);

        Log.i("zdf", "RequestBannerAds 发送广告请求");
        mAmberBannerManager.requestAd();
    }

    public void LoadRequestBannerAds() {
        // On first use this builds the manager from the application-wide context, and later calls
        // just request again.
        if (mAmberBannerManager == null) {
            RequestBannerAds(JApplication.sContext,JApplication.sContext.getString(R.string.amber_ad_result_id));
            return;
        }
        mAmberBannerManager.requestAd();
    }
}
