/*
 * Hosts a credits wheel web page inside a JS-bridge WebView and links it to the native balance
 * display, rewarded video ads and payment recording. The page calls named handlers registered in
 * initViews. The fragment answers either through the bridge callback or by calling page handlers
 * such as getWheelCreditsDone, showWheelStar and changeProbability. A wheel result stores the won
 * points and type in fields that a later GoogleAdsEvent from source 1001 reads to compute and
 * record the award, so that result must arrive before the event. Rewarded video callbacks from
 * both ad listeners end in recordVideoFreePayment. Page load errors retry through
 * reloadIfNecessary, which allows at most one load per five seconds.
 */
package global.juscall.android.main;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amber.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAd;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.cyvabex.analytics.AdTracker;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.app.JApplication;
import com.cyvabex.core.R;
import com.cyvabex.database.CallLog;
import com.cyvabex.model.CountryManager;
import com.cyvabex.rx.RxBus;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.AdvancedSettingsManager;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.DensityUtils;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.UnityAdsManager;
import com.unity3d.ads.UnityAds;

import global.juscall.android.CreditsTaskCenterActivity;
import global.juscall.android.ImageAdActivity;
import global.juscall.android.MyCreditsActivity;
import global.juscall.android.WheelResultActivity;
import global.juscall.android.ad.AmberAds;
import global.juscall.android.ad.event.GoogleAdsEvent;
import global.juscall.android.base.BaseShowWebActivity;
import global.juscall.android.listener.PurchaseHistoryListener;
import global.juscall.android.manager.FreeCreditsManager;
import global.juscall.android.purchase.BuyCreditWebActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.util.PrefUtils;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.RxUtils;
import global.juscall.android.util.ToastUtils;
import global.juscall.android.util.WebUtils;
import global.juscall.android.webview.SuperJsWebView;
import global.juscall.android.widget.CenterDrawableTextView;
import global.juscall.android.windowactivity.RankAwardWebWindowActivity;

import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in onViewCreated as the Unity Ads listener and as the rewarded video listener
 * passed to AmberAds. Both paths credit the user through recordVideoFreePayment.
 */
public class CreditsFragment extends BaseFragment implements UnityAdsManager.OnUnityAdsListener, RewardedVideoAdListener {
    @BindView(R.id.tv_credits)
    CenterDrawableTextView mTvCredits;
    @BindView(R.id.view_introduce_credits)
    View mViewIntroduceCredits;
    @BindView(R.id.view_introduce_center)
    View mViewIntroduceCenter;
    @BindView(R.id.web_credits_view)
    View mWebCreditsView;

    @BindView(R.id.web_view)
    SuperJsWebView mWebView;

    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;

    @BindView(R.id.empty_view)
    View mEmptyView;

    @BindView(R.id.tv_go)
    TextView mTvGo;

    /**
     * Wheel prize type, set by launchWheelResult and read later when the wheel interstitial event
     * records the award and tracks it.
     */
    String mType;
    /**
     * Points won on the last wheel spin. They are converted to dollars as the daily cap passed to
     * FreeCreditsManager.calculateAwardInDollar.
     */
    private int mCreditInPoint;
    /**
     * Time of the last loadUrl call, in epoch milliseconds. reloadIfNecessary compares it against
     * now to throttle reloads after errors.
     */
    private long mLastLoadTimestamp;
    /**
     * Rank award data taken from the page's showRankAward call. mCredits is emptied once the award
     * window opens, which stops the ShowRankAwardWindowEvent handler from opening it again.
     */
    private String awards, mCredits;
    /**
     * A single instance is kept so that onDestroy can remove exactly the runnable that
     * reloadIfNecessary may have posted on the WebView.
     */
    private Runnable mReloadRunnable;

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it.
     */
    private static final String KEY_EVER_SHOWED_INTRODUCE_WINDOW = "key_ever_showed_introduce_window";

    public CreditsFragment() {
        mLastLoadTimestamp = 0L;
        // Binding the method reference once gives removeCallbacks the same object that postDelayed
        // received.
        mReloadRunnable = CreditsFragment.this::reloadIfNecessary;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credits;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Matched by the unregister call in onDestroy. Every @Subscribe method below runs on the
        // main thread.
        EventBus.getDefault().register(this);

        // Replaces any earlier Unity Ads listener on the shared manager, so the most recently
        // created instance of this fragment receives the callbacks.
        UnityAdsManager.getInstance().setUnityAdsListenr(this);
        initViews();

        // Starts loading rewarded video ads into AmberAds' queue. onClickWatchVideo later polls
        // that queue.
        AmberAds.getInstance(getContext()).initAndLoadRewardVideoAds(getContext(), this, getString(R.string.amber_ad_app_id), getString(R.string.RewardVideoAds_watch_video), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page view statistic, sent on every resume and not only on first show.
        StatisticalManager.getInstance().sendEvent(
                getActivity(),
                0x7fffffff,
                "ad_credits_pv");
        mWebView.onResume();
        // Resending the probability on each resume keeps the page in line with remote config after
        // the user returns from other screens.
        checkChangeProbability();
    }

    @Override
    public void onPause() {
        // The WebView is paused before the fragment's own pause, and resumed after super.onResume.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the GoogleAdsEvent subscription added in initViews, so it cannot touch the
        // destroyed WebView.
        RxUtils.unSubscribe(this);
        // Cancels a pending throttled reload before the WebView is destroyed.
        mWebView.removeCallbacks(mReloadRunnable);
        mWebView.onDestroy();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @OnClick(R.id.btn_try_again)
    void onTryAgain() {
        loadUrl();
    }

    @OnClick(R.id.tv_go)
    void openCenterActivity() {
        openTaskCenterActivity();
    }

    @OnClick(R.id.tv_credits)
    void showWindow(View view) {
        showGetCreditsPopupWindow(view);
    }

    /**
     * Shows a small popup under the credits text, giving the remaining minutes for the country of
     * the latest call log.
     */
    private void showGetCreditsPopupWindow(View view) {
        View popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_get_credits_window, null);

        // Size is given in dp and scaled by density. At density 2.0 the popup is 320 by 240
        // pixels. The final true makes it focusable.
        PopupWindow mPop = new PopupWindow(popupWindowView, (int) (160 * Utils.getDensity(getActivity())), (int) (120 * Utils.getDensity(getActivity())), true);
        // A non-null background is what lets a touch outside the popup dismiss it.
        mPop.setBackgroundDrawable(new ColorDrawable(0));//点击外围区域, 消失
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        // Shifts the popup left by 68 dp (136 px at density 2.0), so it sits roughly centered
        // under the anchor.
        mPop.showAsDropDown(view, -(int) (68 * Utils.getDensity(getActivity())), 0);

        View rlItem = popupWindowView.findViewById(R.id.rl_item);
        ImageView ivFlag = (ImageView) popupWindowView.findViewById(R.id.iv_flag);
        View tvGetCredits = popupWindowView.findViewById(R.id.tv_get_credits);
        TextView tvCountryIso = (TextView) popupWindowView.findViewById(R.id.tv_country_iso);
        TextView tvMinutes = (TextView) popupWindowView.findViewById(R.id.tv_minutes);

        rlItem.setOnClickListener(v1 -> {
            mPop.dismiss();
            MyCreditsActivity.launch(getActivity());
        });
        rlItem.setBackgroundDrawable(ThemeColorManager.getListItemBackground());

        tvGetCredits.setOnClickListener(v1 -> {
            mPop.dismiss();
        });
        tvGetCredits.setBackgroundDrawable(ThemeColorManager.getWhiteFlatBackground(Color.parseColor("#FFB122")));

        // Sorted newest first, so first() is the most recent call.
        RealmResults<CallLog> callLogs = realm.where(CallLog.class).sort("timestamp", Sort.DESCENDING).findAll();

        // With no call logs, a fixed fallback number and the country ISO "IN" are used, so the
        // popup always has values to show.
        String mE164Number = !callLogs.isEmpty() ? callLogs.first().getAccountId() : "+911122223333";
        String countryIso = !callLogs.isEmpty() ? CountryManager.getCountryIso(getActivity(), CountryManager.getCountryCodeByNumberUseSdk(mE164Number)) : "IN";
        // The minutes are looked up for the chosen number. This ties the shown balance to the last
        // called destination.
        String mMinutes = String.valueOf(CreditManager.getLeftMinutes(getActivity(), mE164Number));
        String minutesStr = getString(R.string.Purchase_minute_format, mMinutes);


        ivFlag.setImageResource(RemoteConfigManager.getInstance().getCountryFlagDrawableRes(countryIso));
        tvCountryIso.setText(countryIso);
        tvMinutes.setText(minutesStr);
    }

    /**
     * Fills the balance, loads the page, installs load tracking, registers every bridge handler
     * the page can call, and subscribes to wheel interstitial events.
     */
    private void initViews() {
        mTvCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
        mBtnTryAgain.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        // In test mode the cache and history are cleared so that the local asset page is always
        // loaded fresh.
        if (AdvancedSettingsManager.isTestMode()) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }
        loadUrl();
        mWebView.setSuperJsWebViewClient(new SuperJsWebView.SuperJsWebViewClient() {
            @Override
            public void onPageStarted(SuperJsWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the web container and hides the empty view again, which
                // undoes any earlier error state.
                mWebCreditsView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                Tracker.track("webWheelLoad");
            }

            @Override
            public void onReceivedError(SuperJsWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Tracker.track("webWheelLoadResult",
                        "result", "Fail", "reason", description);
                // Any load error retries through the throttle instead of calling loadUrl directly,
                // so repeated errors cannot reload in a tight loop.
                reloadIfNecessary();
            }

            @Override
            public void onPageFinished(SuperJsWebView view, String url) {
                super.onPageFinished(view, url);
                Tracker.track("webWheelLoadResult",
                        "result", "Ok");
            }
        });
        String getUserInfoEventName = "getUserInfo";
        // Answers the page with the base init parameters plus visibility flags. Only the
        // watch-video entry is turned on (1). The others are 0.
        mWebView.registerHandler(getUserInfoEventName, (data, function) -> {
            try {
                JSONObject jsonObject = WebUtils.getBaseInitParam(getActivity());
                jsonObject.put("showRefill", 0);
                jsonObject.put("showRecommend", 0);
                jsonObject.put("showWatchVideo", 1);
                jsonObject.put("showMillion", 0);
                // If a put throws JSONException, the callback is never called and the page gets no
                // reply.
                function.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });


        String getWheelCreditsEventName = "getWheelCredits";
        mWebView.registerHandler(getWheelCreditsEventName, (data, function)
                -> CreditsFragment.this.onGetWheelCredits(data, function));

        String clickWheelEventName = "clickWheel";
        mWebView.registerHandler(clickWheelEventName, (data, function)
                -> CreditsFragment.this.onClickWheel(data, function));

        String clickTaskEventName = "clickTask";
        mWebView.registerHandler(clickTaskEventName, (data, function)
                -> CreditsFragment.this.onClickTasksActivity(data, function));

        String clickWatchVideoEventName = "clickWatchVideo";
        mWebView.registerHandler(clickWatchVideoEventName, (data, function)
                -> CreditsFragment.this.onClickWatchVideo(data, function));

        String clickInvitationEventName = "clickInvitation";
        mWebView.registerHandler(clickInvitationEventName, (data, function)
                -> CreditsFragment.this.clickInvitation(data, function));

        String clickRefillEventName = "clickRefill";
        mWebView.registerHandler(clickRefillEventName, (data, function)
                -> CreditsFragment.this.onClickRefill(data, function));

        String checkAdEventName = "checkAd";
        mWebView.registerHandler(checkAdEventName, (data, function)
                -> CreditsFragment.this.onCheckAd(data, function));

        String clickRankEventName = "clickRank";
        mWebView.registerHandler(clickRankEventName, (data, function)
                -> CreditsFragment.this.onClickRank(data, function));

        String showRankAwardEventName = "showRankAward";
        mWebView.registerHandler(showRankAwardEventName, (data, function)
                -> CreditsFragment.this.onShowRankAward(data, function));

        String clickRecommendEventName = "clickRecommend";
        mWebView.registerHandler(clickRecommendEventName, (data, function)
                -> CreditsFragment.this.onClickRecommend(data, function));

        String clickLotteryEventName = "clickLottery";
        mWebView.registerHandler(clickLotteryEventName, (data, function)
                -> CreditsFragment.this.onClickLottery(data, function));

        String clickMillionEventName = "clickMillion";
        mWebView.registerHandler(clickMillionEventName, (data, function)
                -> CreditsFragment.this.onClickMillion(data, function));

        String writeLogEventName = "writeLog";
        mWebView.registerHandler(writeLogEventName, (data, function)
                -> CreditsFragment.this.onWriteLog(data, function));

        String wheelResultEventName = "wheelResult";
        mWebView.registerHandler(wheelResultEventName, (data, function)
                -> CreditsFragment.this.onWheelResult(data, function));

        // Errors in the stream are swallowed by the empty consumer.
        RxUtils.addSubscribe(this, RxBus.getInstance().toObservable(GoogleAdsEvent.class)
                .subscribe(googleAdsEvent -> {
                    // 1001 is the same source value that launchWheelResult passes to
                    // WheelResultActivity, so only events tied to the wheel flow are handled here.
                    if (googleAdsEvent.getInterstitialAdFrom() == 1001) {
                        if (googleAdsEvent.getState() == 5) {
                            // State 5 only asks the page to show the wheel star. No payment is
                            // recorded.
                            mWebView.callHandler("showWheelStar", "", null);
                        } else if (googleAdsEvent.getState() == 3) {
                            // The award calculation needs a Context. If the fragment is detached,
                            // the event is dropped and nothing is recorded.
                            if (getActivity() == null) {
                                return;
                            }
                            float todayEarnedInDollar = FreeCreditsManager.getTodayEarnedInDollar(getActivity());
                            // mCreditInPoint comes from the last wheel result. If no result has
                            // been received yet it is still 0.
                            float todayMaxEarnedInDollar = CreditManager.convertPointToDollar(mCreditInPoint);
                            // The award depends on what was already earned today and on the wheel
                            // prize in dollars. The page is told getWheelCreditsDone on success
                            // even when the award is 0, but the toast appears only for a positive
                            // award.
                            float awardCreditInDollar = FreeCreditsManager.calculateAwardInDollar(todayEarnedInDollar, todayMaxEarnedInDollar);
                            Tracker.track("promotion",
                                    "type", mType,
                                    "from", "wheel");
                            PaymentManager.recordWheelPayment("juscallWheel", awardCreditInDollar,
                                    new PaymentManager.RecordListener() {
                                        @Override
                                        public void onRecordOk() {
                                            Tracker.track("promotionResult",
                                                    "type", mType,
                                                    "from", "wheel",
                                                    "reason", "Ok");
                                            mWebView.callHandler("getWheelCreditsDone", "", null);
                                            if (awardCreditInDollar > 0) {
                                                //prompt
                                                ToastUtils.showNorToast(getActivity(), R.string.Add_free_credits_successfully);
                                            }
                                        }

                                        @Override
                                        public void onRecordFailed() {
                                            Tracker.track("promotionResult",
                                                    "type", mType,
                                                    "from", "wheel",
                                                    "reason", "Fail");
                                        }
                                    });
                        }

                    }
                }, throwable -> {
                }));
    }


    /**
     * Stamps the load time before loading, which is why the reloadIfNecessary throttle counts from
     * the start of a load rather than from its failure. Test mode or the remote config flag
     * selects the bundled asset page. Otherwise the remote page is loaded.
     */
    private void loadUrl() {
        mLastLoadTimestamp = System.currentTimeMillis();
        if (AdvancedSettingsManager.isTestMode()) {
            mWebView.loadUrl("file:///android_asset/index.html");
        } else {
            if (RemoteConfigManager.getInstance().shouldLoadWebviewLocalUrl()) {
                mWebView.loadUrl("file:///android_asset/index.html");
            } else {
                mWebView.loadUrl("https://wallet.example/app/credit/#/");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditsRefreshedEvent(Events.CreditsRefreshedEvent event) {
        // Reads the balance again instead of taking it from the event, so the display always
        // matches CreditManager.
        mTvCredits.setText(String.valueOf(CreditManager.getBalanceInPoint()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWheelCreditsDoneEvent(Events.GetWheelCreditsDoneEvent event) {
        mWebView.callHandler("getWheelCreditsDone", "", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowIntroduceCreditsEvent(Events.ShowIntroduceCreditsEvent event) {
        showIntroduceWindow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadCreditsWebEvent(Events.ReloadCreditsWebEvent event) {
        // Reloads the current page in place, which bypasses the load timestamp that
        // reloadIfNecessary relies on.
        mWebView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRankAwardWindowEvent(Events.ShowRankAwardWindowEvent event) {
        // mCredits is set by onShowRankAward and cleared when the window opens. This event
        // therefore opens the window at most once per award received from the page.
        if (!TextUtils.isEmpty(mCredits)) {
            openRankAwardWebWindow(true);
        }
    }

    /**
     * Shows the two introduce overlays only the first time ever on this install. They hide again
     * after 3000 ms.
     */
    private void showIntroduceWindow() {
        if (isEverShowedIntroduceWindow()) {
            return;
        }
        // The flag is saved before the overlays appear, so the intro is not shown again even if
        // the fragment goes away during the 3 seconds.
        setShowedIntroduceWindow();
        mViewIntroduceCredits.setVisibility(View.VISIBLE);
        mViewIntroduceCenter.setVisibility(View.VISIBLE);

        mViewIntroduceCredits.postDelayed(() -> {
            mViewIntroduceCredits.setVisibility(View.GONE);
            mViewIntroduceCenter.setVisibility(View.GONE);
        }, 3000);

        mTvGo.setBackgroundDrawable(ThemeColorManager.getWhiteFlatBackground(Color.parseColor("#FFB122")));
    }


    /**
     * Returns true when the WebView consumed the back press by going back in its history, and
     * false when it has no history to go back to.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }


    @Override
    public void onUnityAdsReady(String placementId) {
        log("onUnityAdsReady placementId:" + placementId);
        // Only the "rewardedVideo" placement updates the watch video status. Other placements are
        // just logged.
        if (TextUtils.equals(placementId, "rewardedVideo")) {
            FreeCreditsManager.setWatchVideoStatus(getActivity(), 2);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        log("onUnityAdsStart placementId:" + placementId);
        // The impression is tracked for every placement before the placement is checked.
        AdTracker.impression("unityAds", "unityVideo", placementId);

        if (TextUtils.equals(placementId, "rewardedVideo")) {
            FreeCreditsManager.setWatchVideoStatus(getActivity(), 1);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        log("onUnityAdsFinish placementId:" + placementId + "finishState:" + finishState);
        // Only a completed Unity video earns credit. Errors and skips are logged only.
        switch (finishState) {
            case ERROR:
                log("unity ads error");
                break;
            case SKIPPED:
                log("unity ads skipped");
                break;
            case COMPLETED:
                log("unity ads completed");
                // isUnity true makes the promotion type "unityVideo" in tracking.
                recordVideoFreePayment(placementId, true);
                break;

        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        log("onUnityAdsError unityAdsError:" + unityAdsError + "message:" + message);
    }


    @Override
    public void onRewardedVideoAdLoaded() {//Called when an ad is loaded.
        log("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoStarted() {//Called when the ad starts to play.
        log("onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {//Called when the ad is closed.
        log("onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {//Called when the user should be rewarded for watching a video.
        log("onRewarded RewardItem getType:" + rewardItem.getType() + " getAmount:" + rewardItem.getAmount());
        // Rewards from the rewarded video listener are always recorded under the "rewardedVideo"
        // placement, so they always reach the payment step.
        recordVideoFreePayment("rewardedVideo", false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {//Called when the user has left the app.
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {//Called when an ad request failed.
        log("onRewardedVideoAdFailedToLoad error" + errorCode);
    }

    @Override
    public void onRewardedVideoAdOpened() {//Called when the ad opens and covers the screen.

    }

    @Override
    public void onRewardedVideoCompleted() {//Called when the video has completed playing.

    }

    /**
     * Fetches the award history and stores today's total in dollars in FreeCreditsManager, which
     * the wheel award calculation reads. For example, records of 0.0005 today and 0.0005 yesterday
     * store 0.0005.
     */
    private void queryAwardStatus() {
        PaymentManager.getAwardHistoryInDollar(new PurchaseHistoryListener() {
            @Override
            public void onGetPurchaseHistoryOk(ArrayList<PaymentManager.BillRecord> historyList) {
                float todayEarnedInDollar = 0;
                for (PaymentManager.BillRecord billRecord : historyList) {
                    // DateUtils.isToday checks the record's millisecond timestamp against today in
                    // the device's time zone.
                    if (DateUtils.isToday(billRecord.timestamp)) {
                        todayEarnedInDollar += billRecord.costInDollar;
                    }
                    // Any "fiveStar" record, from any day, sets the rate status to 2.
                    if ("fiveStar".equals(billRecord.productId)) {
                        // The application context is used because this callback can run after the
                        // fragment is detached.
                        FreeCreditsManager.setRateStatus(JApplication.sContext, 2);
                    }
                }
                // A failed query leaves the stored total unchanged.
                FreeCreditsManager.setTodayEarnedInDollar(JApplication.sContext, todayEarnedInDollar);
            }

            @Override
            public void onGetPurchaseHistoryFailed(String err) {

            }
        });
    }

    /**
     * Credits a watched video. Users of type "2" get a dialog and nothing is tracked or recorded.
     * Other placements are tracked as a promotion, but only "rewardedVideo" records the fixed
     * 0.0005 dollar payment.
     */
    private void recordVideoFreePayment(String placementId, boolean isUnity) {
        if (TextUtils.equals("2", CreditManager.getUserType())) {
            CreditManager.showFakeUserDialog(getActivity());
            return;
        }
        String promotionAdType = isUnity ? "unityVideo" : "googleRewardedVideo";
        Tracker.track("promotion", "type", promotionAdType);

        if (TextUtils.equals(placementId, "rewardedVideo")) {
            try {
                PaymentManager.recordFreePayment("rewardedVideo", 0.0005f, new PaymentManager.RecordListener() {
                    @Override
                    public void onRecordOk() {
                        Tracker.track("promotionResult",
                                "type", promotionAdType,
                                "reason", "Ok"
                        );
                        // Refreshes today's earned total after a successful record, so the next
                        // wheel award calculation sees it.
                        queryAwardStatus();

                        // The record callback may arrive after the fragment is detached, so the
                        // toast is skipped when there is no Activity.
                        if (getActivity() != null) {
                            ToastUtils.showNorToast(getActivity(), R.string.Add_free_credits_successfully);
                        }
                    }

                    @Override
                    public void onRecordFailed() {
                        Tracker.track("promotionResult",
                                "type", promotionAdType,
                                "reason", "Fail"
                        );
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static void log(String message) {
        MtcLog.log("CreditsFragment", message);
    }


    /**
     * Bridge handler for the wheel result. The bridge callback is not answered.
     */
    private void onGetWheelCredits(String data, CallBackFunction function) {
        log("onGetWheelCredits:" + data);
        launchWheelResult(data);
        // This tracking event is sent after every launchWheelResult call, whatever the data
        // contained.
        Tracker.track("ad_wheelresult", "info", "request_time_out");
    }

    /**
     * Bridge handler for the page's watch-video button. It never answers the bridge callback. When
     * an ad shows, it sets the wheel ads display number to 1, which the modulo check in
     * onClickWheel reads.
     */
    private void onClickWatchVideo(String data, CallBackFunction function) {
        StatisticalManager.getInstance().sendEvent(
                getActivity(),
                0x7fffffff,
                "ad_watchvideo_click");
        if (!MtcDelegate.checkNet()) {
            ToastUtils.showNorToast(getActivity(), R.string.Network_unavailable);
            return;
        }

        //watch video
        if (AmberAds.getInstance(getContext()).amberRewardVideoAdsQueue != null && !AmberAds.getInstance(getContext()).amberRewardVideoAdsQueue.isEmpty()) {
            // poll() removes the ad from the queue even when it turns out not loaded. That ad is
            // then dropped and a new load is started.
            AmberRewardVideoAd amberRewardVideoAd = AmberAds.getInstance(getContext()).amberRewardVideoAdsQueue.poll();
            if (amberRewardVideoAd != null && amberRewardVideoAd.isAdLoad()) {
                amberRewardVideoAd.showAd();
                PrefUtils.setWheelAdsDisplayNumber(getContext(), 1);
            } else {
                ToastUtils.showNorToast(getActivity(), R.string.video_ads_trips);
                AmberAds.getInstance(getContext()).LoadRewardVideoAds();
            }
        } else {
            ToastUtils.showNorToast(getActivity(), R.string.video_ads_trips);
            AmberAds.getInstance(getContext()).LoadRewardVideoAds();
        }
    }

    /**
     * Watch-video path started from the wheel dialog. On success it tells the page the spin is
     * done and answers "0", which tells the page not to spin. On failure it answers nothing and
     * asks the page to show the wheel star.
     */
    private void onClickWatchVideo(CallBackFunction callback) {
        StatisticalManager.getInstance().sendEvent(
                getActivity(),
                0x7fffffff,
                "ad_watchvideo_click");
        if (!MtcDelegate.checkNet()) {
            ToastUtils.showNorToast(getActivity(), R.string.Network_unavailable);
            return;
        }

        //watch video
        if (AmberAds.getInstance(getContext()).amberRewardVideoAdsQueue != null && !AmberAds.getInstance(getContext()).amberRewardVideoAdsQueue.isEmpty()) {
            AmberRewardVideoAd amberRewardVideoAd = AmberAds.getInstance(getContext()).amberRewardVideoAdsQueue.poll();
            if (amberRewardVideoAd != null && amberRewardVideoAd.isAdLoad()) {
                amberRewardVideoAd.showAd();
                // Signalled as soon as the ad starts showing, not when the reward arrives.
                mWebView.callHandler("getWheelCreditsDone", "", null);
                callback.onCallBack("0");
            } else {
                watchVideoFail();
            }
        } else {
            watchVideoFail();
        }
    }

    /**
     * Shared failure path: shows a toast, starts a new rewarded video load and shows the wheel
     * star on the page.
     */
    private void watchVideoFail() {
        ToastUtils.showNorToast(getActivity(), R.string.video_ads_trips);
        AmberAds.getInstance(getContext()).LoadRewardVideoAds();
        mWebView.callHandler("showWheelStar", "", null);
    }

    /**
     * Answers the page's spin request. "1" lets the spin go ahead and "0" refuses it. With a
     * stored count of 7, 7 % 10 is 7, so the normal path runs. With 0 or 10 the remainder is 0, so
     * the watch-video dialog appears instead.
     */
    private void onClickWheel(String data, CallBackFunction callback) {

        // every tenth spin asks the user to watch a video first
        if (PrefUtils.getWheelAdsDisplayNumber(getContext()) % 10 != 0) {
        // check net
        boolean netOk = MtcDelegate.checkNet();

        // callback
        callback.onCallBack(netOk ? "1" : "0");
        StatisticalManager.getInstance().sendEvent(
                getActivity(),
                0x7fffffff,
                "ad_wheel_click");

        if (!netOk) {
            ToastUtils.showNorToast(getActivity(), R.string.Network_unavailable);
            // The page is also told the spin is done, so it can leave its waiting state when the
            // network is down.
            mWebView.callHandler("getWheelCreditsDone", "", null);


        } else {
            Tracker.track("wheelgo");
        }

    } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getContext().getString(R.string.warm_watch_video ));
            // Not cancelable, so one of the two buttons must be pressed and the pending bridge
            // callback always gets its path.
            builder.setCancelable(false);
            builder.setMessage(R.string.warm_watch_video_info);
            builder.setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                        onClickWatchVideo(callback);

                }
            });
            builder.setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCallBack("0");
                    // Declining answers "0" and ends the spin on the page, the same as a network
                    // failure.
                    mWebView.callHandler("getWheelCreditsDone", "", null);

                }
            });
            builder.show();

        }}

    /**
     * A nonzero "index" in the page's JSON starts loading the wheel interstitial. A missing index
     * gives optInt's 0, so nothing loads. Invalid JSON is only printed.
     */
    private void onWheelResult(String data, CallBackFunction callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int index = jsonObject.optInt("index");
            Log.d("MORA", "onWheelResult: " + index);

            if (index != 0) {
                // request wheel interstitial ad
                AmberAds.getInstance(getContext()).initAndLoadWheelAds(getContext(), getString(R.string.amber_ad_app_id), getString(R.string.InterstitialAd_wheelAds_unitid));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onClickTasksActivity(String data, CallBackFunction function) {
        Tracker.track("creditsTaskCenterClick");
        openTaskCenterActivity();
    }


    private void clickInvitation(String data, CallBackFunction function) {
        // The main screen handles this event. This fragment only posts it.
        EventBus.getDefault().post(new Events.MainShowInvitationTabEvent());
    }


    private void onClickRefill(String data, CallBackFunction function) {
        BuyCreditWebActivity.launch(getActivity(), "store");
    }

    /**
     * Answers "1" only when the wheel interstitial exists and reports it is loaded. Otherwise it
     * answers "0", including when the interstitial was never created.
     */
    private void onCheckAd(String data, CallBackFunction function) {
        boolean adLoaded = false;
        if (AmberAds.getInstance(getContext()).amberInterstitialWheelAds != null) {
            adLoaded = AmberAds.getInstance(getContext()).amberInterstitialWheelAds.isAdLoad();
        }
        function.onCallBack(adLoaded ? "1" : "0");
    }

    private void onClickRank(String data, CallBackFunction function) {
        openBaseShowWebActivity();
    }

    /**
     * Saves the award data. The window opens at once only when the host is MainActivity with
     * mHasConfirmCredits set. Otherwise ShowRankAwardWindowEvent opens it later using the saved
     * mCredits.
     */
    private void onShowRankAward(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            awards = jsonObject.optString("awards");
            mCredits = jsonObject.optString("curCredits");
            if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).mHasConfirmCredits) {
                openRankAwardWebWindow(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClickRecommend(String data, CallBackFunction function) {
        ImageAdActivity.launch(getContext());
    }


    private void onClickLottery(String data, CallBackFunction function) {
        Tracker.track("main_luckyball");
        // requireActivity throws if the fragment is detached when the page calls this.
        BaseShowWebActivity.launch(requireActivity(),
                "lottery",
                getString(R.string.lucky_ball),
                true);
    }

    private void onClickMillion(String data, CallBackFunction function) {
        BaseShowWebActivity.launch(requireActivity(),
                "million",
                getString(R.string.make_million),
                true);
    }

    private void onWriteLog(String data, CallBackFunction function) {
        Log.d("MORA", data);
    }


    /**
     * Keeps a per-day spin count keyed by a month-day string. It launches the result screen only
     * when the page's "uri" equals the current user's Mtc uri.
     */
    private void launchWheelResult(String data) {

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
        String today = formatter.format(new Date(System.currentTimeMillis()));

        // A stored date that differs from today's, or no stored date, resets the count to 0.
        // Because the key is month-day only, the same day a year later counts as the same day.
        if (!today.equals(PrefUtils.getWheelPlayCountDate(getActivity()))) {
            PrefUtils.setWheelPlayCountDate(getActivity(), today);
            PrefUtils.setWheelPlayCount(getActivity(), 0);
        }

        int wheelPlayCount = PrefUtils.getWheelPlayCount(getActivity());

        try {
            JSONObject jsonObject = new JSONObject(data);
            String uri = jsonObject.optString("uri");

            if (TextUtils.equals(uri, MtcExtUtils.getMtcUri())) {
                // The points and type are kept in fields for the later award step in the
                // GoogleAdsEvent handler.
                mCreditInPoint = jsonObject.optInt("credits");
                mType = jsonObject.optString("type");

                Tracker.track("ad_wheelresult",
                        "type", mType,
                        "credits", String.valueOf(mCreditInPoint));
                // getBoolean throws JSONException when "showToast" is missing. The screen then
                // does not launch and the count does not increase, although the tracking above has
                // already been sent.
                WheelResultActivity.launch(getActivity(), mCreditInPoint, mType, 1001, false, jsonObject.getBoolean("showToast"));

                // The count increases only when the screen is launched, so results for other uris
                // do not count.
                PrefUtils.setWheelPlayCount(getActivity(), ++wheelPlayCount);
                Log.d("tkw", "launchWheelResult: " + wheelPlayCount);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers credit a rewarded video directly through the same path as onRewarded.
     */
    public void addCredits() {
        recordVideoFreePayment("rewardedVideo", false);
    }


    /**
     * Once the admob display count reaches the remote limit, sends the page a two-way split. For
     * example, a percentage of 30 sends {"five":30,"zero":70}. Below the limit nothing is sent and
     * the page keeps its own odds.
     */
    private void checkChangeProbability() {
        int admobMostShowCount = RemoteConfigManager.getInstance().getAdmobMostShowCount();
        if (PrefUtils.getAdmobDisplayNumber(getContext()) >= admobMostShowCount) {
            int pointPercentage = RemoteConfigManager.getInstance().getPointPercentage();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("five", pointPercentage);
                jsonObject.put("zero", 100 - pointPercentage);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("MORA", "checkChangeProbability: " + e.toString());
                jsonObject = null;
            }
            // Only reached when building the JSON failed.
            if (jsonObject == null) return;
            mWebView.callHandler("changeProbability", jsonObject.toString(), null);
        }
    }

    /**
     * Checks the network before opening, so no screen opens offline. A toast is shown instead.
     */
    private void openTaskCenterActivity() {
        if (!MtcDelegate.checkNet()) {
            ToastUtils.showNorToast(getActivity(), R.string.Network_unavailable);
            return;
        }
        CreditsTaskCenterActivity.launch(requireActivity());
    }

    private void openBaseShowWebActivity() {
        if (!MtcDelegate.checkNet()) {
            ToastUtils.showNorToast(getActivity(), R.string.Network_unavailable);
            return;
        }

        BaseShowWebActivity.launch(requireActivity(),
                "rank",
                getString(R.string.income_rank),
                true);
    }


    /**
     * Copies the page's credits string into the dollar balance, clears mCredits, then opens the
     * award window sized in dp converted to pixels. The 300 ms delay is used only when
     * showAnimation is true.
     */
    private void openRankAwardWebWindow(boolean showAnimation) {
        // A Handler with no arguments binds to the calling thread's looper. The bridge handlers
        // and the main-thread events both call this from the main thread.
        new Handler().postDelayed(() -> {
            CreditManager.setBalanceInDollar(CreditManager.stringToFloat(mCredits));
            mCredits = "";
            RankAwardWebWindowActivity.launch(requireActivity(),
                    "rankaward",
                    DensityUtils.dp2px(JApplication.sContext, 341),
                    DensityUtils.dp2px(JApplication.sContext, 26),
                    DensityUtils.dp2px(JApplication.sContext, 26),
                    awards);
        }, showAnimation ? 300 : 0);
    }


    private void reloadIfNecessary() {
        long now = System.currentTimeMillis();
        long fiveSecondsAgo = TimeUnit.SECONDS.toMillis(5);
        // Loads right away when more than 5 seconds have passed since the last load. Otherwise it
        // checks again in 5 seconds. For example, with a load at 10000 ms and an error at 12000
        // ms, 15000 < 12000 is false, so a retry is posted. At 17000 ms the check passes and the
        // page reloads.
        if (mLastLoadTimestamp + fiveSecondsAgo < now) {
            mLastLoadTimestamp = now;
            loadUrl();
        } else {
            // Every error inside the window posts another delayed runnable, so several checks can
            // be queued at once. Each check still reloads only when more than 5 seconds have
            // passed since the last load.
            mWebView.postDelayed(mReloadRunnable, TimeUnit.SECONDS.toMillis(5));
        }
    }

    private void setShowedIntroduceWindow() {
        // apply() writes asynchronously, but the in-memory value is updated at once, so an
        // immediate isEverShowedIntroduceWindow call already sees true.
        getActivity().getSharedPreferences(KEY_EVER_SHOWED_INTRODUCE_WINDOW, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_EVER_SHOWED_INTRODUCE_WINDOW, true)
                .apply();
    }

    private boolean isEverShowedIntroduceWindow() {
        // getActivity() is dereferenced directly, so this must only run while the fragment is
        // attached.
        return getActivity().getSharedPreferences(KEY_EVER_SHOWED_INTRODUCE_WINDOW, Context.MODE_PRIVATE)
                .getBoolean(KEY_EVER_SHOWED_INTRODUCE_WINDOW, false);
    }

}
