/*
 * Shows one Google native content ad as a banner page and reloads it periodically. load builds an
 * AdLoader for the call-ended placement, records the request time, and reports each request, fill,
 * failure, click and impression to AdTracker. A returned ad is bound into the headline,
 * call-to-action and media views, and the view adds itself to the pager adapter; a failure removes
 * it instead. A RefreshHandler reloads the ad every thirty minutes while the view is attached.
 * Foreground and background events pause this timer or reschedule it for whatever remains of the
 * period.
 */
package com.cyvabex.ads;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.appbase.WeakReferenceHandler;
import com.cyvabex.core.R;
import com.cyvabex.event.AppForegroundStateChangedEvent;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverBannerGoogleAdView extends RelativeLayout {

    private static final long REFRESH_PERIOD = TimeUnit.MINUTES.toMillis(30);

    private static final String TAG = "DiscoverBannerGoogleAdView";

    private NativeContentAdView contentAdView;

    private MediaView mediaView;

    private TextView tvHeadline;

    private TextView tvAction;

    /**
     * Elapsed-realtime time of the latest load request. onAppForegroundStateChanged measures the
     * remaining refresh delay from it.
     */
    private long refreshTimeInMillis;

    private RefreshHandler refreshHandler = new RefreshHandler(this);

    private CallEndBannerAdManager.BannerPagerAdapter adapter;

    public DiscoverBannerGoogleAdView(Context context, CallEndBannerAdManager.BannerPagerAdapter adapter) {
        super(context);
        init(context, adapter);
    }

    private void init(Context context, CallEndBannerAdManager.BannerPagerAdapter adapter) {
        View.inflate(context, R.layout.view_discover_banner_google_content_ad, this);
        contentAdView = findViewById(R.id.contentAdView);
        mediaView = findViewById(R.id.mediaView);
        tvHeadline = findViewById(R.id.tvHeadline);
        tvAction = findViewById(R.id.tvAction);
        // Registering these child views with the native ad view ties the ad's media, headline and
        // call-to-action assets to them.
        contentAdView.setMediaView(mediaView);
        contentAdView.setHeadlineView(tvHeadline);
        contentAdView.setCallToActionView(tvAction);
        this.adapter = adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Each attach starts a new thirty-minute countdown. onDetachedFromWindow clears it and
        // unregisters from EventBus, so a detached view neither reloads nor handles foreground
        // events.
        refreshHandler.sendEmptyMessageDelayed(0, REFRESH_PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe
    public void onAppForegroundStateChanged(AppForegroundStateChangedEvent event) {
        // A view that is not in any parent is ignored, so only a banner that is placed in the
        // layout reschedules.
        if (getParent() == null) {
            return;
        }
        if (event.isForeground()) {
            // Schedule the refresh for whatever remains of the period since the last load.
            long value = SystemClock.elapsedRealtime();
            refreshHandler.removeCallbacksAndMessages(null);
            // For example, returning 20 minutes after the last load gives a delay of 10 minutes.
            // Returning after 45 minutes gives max(0, -15) = 0, so the reload runs at once.
            refreshHandler.sendEmptyMessageDelayed(0, Math.max(0, REFRESH_PERIOD - (value - refreshTimeInMillis)));
        } else {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onLoadSucceed(NativeContentAd ad, boolean shouldRefresh) {
        try {
            tvHeadline.setText(ad.getHeadline());
            tvAction.setText(ad.getCallToAction());
            contentAdView.setNativeAd(ad);
            // addItemView skips a view already in the adapter, so a refresh that succeeds again
            // leaves the page count unchanged.
            adapter.addItemView(this);
        } catch (Exception e) {
            LogUtils.post("Crash - " + TAG + ": " + e.getMessage());
        } finally {
            // The next refresh is scheduled even if binding threw, but only when autoRefresh was
            // set and the view is still attached.
            if (shouldRefresh && getWindowToken() != null) {
                refreshHandler.sendEmptyMessageDelayed(0, REFRESH_PERIOD);
            }
        }
    }

    private void onLoadFailed() {
        // removeItemView does nothing if the view was never added. Otherwise the page disappears,
        // including after a failed refresh of an ad that was already shown.
        adapter.removeItemView(this);
    }

    public void load(boolean autoRefresh) {
        final String placementId = getContext().getString(R.string.google_call_ended_native_placement_id);
        final AdLoader adLoader = new AdLoader.Builder(getContext(), placementId)
                .forContentAd(ad -> {
                    onLoadSucceed(ad, autoRefresh);
                }).withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onLoadFailed();
                        MtcLog.log(TAG, "onAdFailedToLoad:" + errorCode);
                        AdTracker.requestFail("google", "callEnded", placementId, errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        AdTracker.requestOk("google", "callEnded", placementId);
                    }

                    @Override
                    public void onAdOpened() {
                        AdTracker.click("google", "callEnded", placementId);
                    }

                    @Override
                    public void onAdImpression() {
                        AdTracker.impression("google", "callEnded", placementId);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        // Stamped just before the request is sent, so the refresh period counts from the request,
        // not from the response.
        refreshTimeInMillis = SystemClock.elapsedRealtime();
        AdTracker.requestStart("google", "callEnded", placementId);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private static class RefreshHandler extends WeakReferenceHandler<DiscoverBannerGoogleAdView> {

        RefreshHandler(DiscoverBannerGoogleAdView t) { super(t); }

        @Override
        public void onHandleMessage(Message msg, @NonNull DiscoverBannerGoogleAdView adView) {
            // Reloads with autoRefresh set to true, so a successful result schedules the next
            // period from onLoadSucceed.
            adView.load(true);
        }

    }

}
