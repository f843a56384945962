/*
 * Loads a single native content ad through the Google Mobile Ads AdLoader, behind a remote config
 * gate, and reports progress through notify methods inherited from BaseAdLoader. load checks the
 * gate first, then a cached ad, then a request already in flight, and only then starts a new
 * request. The content ad callback stores the ad, while the ad listener sends failures, opens,
 * successes and impressions to AdTracker. isLoaded needs both a stored ad and the base loaded
 * state, and getNativeAd gives the stored ad to callers for display.
 */
package com.cyvabex.ads.natve;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.cyvabex.ads.BaseAdLoader;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.util.RemoteConfigManager;

public class GoogleNativeAdLoader extends BaseAdLoader {

    private final Context context;
    private final String placementId;
    private NativeContentAd nativeContentAd;

    public GoogleNativeAdLoader(Context context, String placementId){
        // Keeps the application context so the loader does not hold on to an activity context.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void preload() {
        log("preload");
        // Preloading is a load with no listener, so setAdLoadListener receives null.
        load(null);
    }

    @Override
    public void load(AdLoadListener adLoadListener) {
        log("load");
        setAdLoadListener(adLoadListener);
        // When remote config disallows Google ads, no request is made and the failure is reported
        // at once.
        if(!RemoteConfigManager.getInstance().canShowGoogleAd()){
            notifyLoadFailed();
            return;
        }
        // A cached ad is reported as loaded without starting a new request.
        if(isLoaded()){
            notifyLoadOk();
            return;
        }
        // While a request is in flight, the caller is told loading has started, but no second
        // request is issued.
        if (isLoading()) {
            notifyStartLoad();
            return;
        }

        notifyStartLoad();
        AdLoader adLoader = new AdLoader.Builder(context, placementId)
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        // Replaces any earlier ad; isLoaded and getNativeAd both read this
                        // reference.
                        GoogleNativeAdLoader.this.nativeContentAd = nativeContentAd;
                        notifyLoadOk();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        notifyLoadFailed();
                        // This and the other tracking calls below label the event "banner" and
                        // pass this placement id as the key.
                        AdTracker.requestFail("google", "banner", placementId, errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening the ad is what gets counted as a click.
                        AdTracker.click("google", "banner",placementId);
                    }

                    @Override
                    public void onAdLoaded() {
                        AdTracker.requestOk("google", "banner", placementId);
                    }

                    @Override
                    public void onAdImpression() {
                        AdTracker.impression("google", "banner", placementId);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        AdTracker.requestStart("google", "banner", placementId);
    }

    @Override
    public boolean show(boolean onPause) {
        // Only reports whether an ad is ready; nothing is displayed here and onPause is not
        // consulted.
        if (isLoaded()) {
            return true;
        }
        return false;
    }

    public void destroy() {

    }

    @Override
    public boolean isLoaded() {
        // A non-null ad alone is not enough; the base loader must also report loaded.
        return nativeContentAd != null && super.isLoaded();
    }

    /**
     * Returns null until the first content ad arrives.
     */
    public NativeContentAd getNativeAd(){
        return nativeContentAd;
    }

    private static void log(String msg){
        MtcLog.log(GoogleNativeAdLoader.class.getSimpleName(), msg);
    }
}
