/*
 * Screen listing ways to earn free credit today: rating the app, watching a rewarded Unity Ads
 * video, completing Tapjoy app-wall offers, inviting friends and sharing. The ad managers call
 * back into this activity. It updates each option's status text from the status codes stored in
 * FreeCreditsManager. When a video completes, or when the Tapjoy balance has risen after the wall
 * closes, it records a free payment through PaymentManager. earnedInDollar holds today's total:
 * initViews loads it from FreeCreditsManager, award history recomputes it on create and resume, it
 * is checked against the daily cap before every reward, and onDestroy writes it back.
 */
package global.juscall.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.appbase.WeakReferenceHandler;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.Utils;
import com.cyvabex.widget.TapjoyManager;
import com.cyvabex.widget.UnityAdsManager;
import com.tapjoy.TJPlacement;
import com.unity3d.ads.UnityAds;

import global.juscall.android.listener.PurchaseHistoryListener;
import global.juscall.android.manager.FreeCreditsManager;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.WebUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as both the Unity Ads and the Tapjoy listener in onCreate, so the ad callbacks below
 * are delivered to this instance; it also receives the rating event from EventBus.
 */
public class FreeCreditsActivity extends BaseTapJoySessionActivity implements View.OnClickListener,
        UnityAdsManager.OnUnityAdsListener, TapjoyManager.OnTapjoyAdsListener {

    private static final String TAG = "FreeCreditsActivity";
    private TextView tvRateStatus;
    private TextView tvWatchVideoStatus;
    private TextView tvAppWallStatus;
    /**
     * Used only to post MSG_UPDATE_APP_WALL_STATUS; pending messages of that code are removed in
     * onDestroy.
     */
    private MyHandler myHandler = new MyHandler(this);

    private static final int MSG_UPDATE_APP_WALL_STATUS = 1;
    /**
     * isTapjoyShow and isTapjoyDismiss are one-shot flags consumed by
     * onGetCurrencyBalanceResponse. The first balance response after the wall is shown becomes
     * preTapjoyBalance, and the first one after it is dismissed is compared with that baseline.
     */
    private boolean isTapjoyShow = false;
    private boolean isTapjoyDismiss = false;
    private int preTapjoyBalance;
    private TextView tvTotalEarned;
    /**
     * Today's earned total in dollars, which is checked against the daily cap and passed to
     * calculateAwardInDollar before any reward is recorded.
     */
    private float earnedInDollar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_credit);

        Utils.setupToolbar(this, getString(R.string.Get_free_credit));
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // initViews must run before queryAwardStatus and the update*Status calls, because it
        // assigns the TextViews they write to.
        initViews();

        TapjoyManager.getInstance().requestAppWallContentIfNeed(this);
        UnityAdsManager.getInstance().setUnityAdsListenr(this);
        TapjoyManager.getInstance().setTapjoyAdsListener(this);
        Tracker.trackFreeCredits();
        queryAwardStatus();
        updateRateStatus();
        updateWatchVideoStatus();
        updateAppWallStatus();
        // Registration for onRateFiveSubmitted, balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "freecreditsactivity_pv");
        // Recomputes today's total each time the screen returns, for example after the rating flow
        // or an invite screen; on first launch this runs right after the query already made in
        // onCreate.
        queryAwardStatus();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        myHandler.removeMessages(MSG_UPDATE_APP_WALL_STATUS);
        // Persists the last known total, so the next initViews can show it before the history
        // query answers.
        FreeCreditsManager.setTodayEarnedInDollar(this, earnedInDollar);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onUnityAdsReady(String zoneId) {
        log("onUnityAdsReady placementId:" + zoneId);
        // Only the "rewardedVideo" placement drives the video row: ready sets status 2 and start
        // sets status 1.
        if (TextUtils.equals(zoneId, "rewardedVideo")) {
            FreeCreditsManager.setWatchVideoStatus(this, 2);
            updateWatchVideoStatus();
        }
    }

    @Override
    public void onUnityAdsStart(String s) {
        log("onUnityAdsStart placementId:" + s);
        if (TextUtils.equals(s, "rewardedVideo")) {
            FreeCreditsManager.setWatchVideoStatus(this, 1);
            updateWatchVideoStatus();
        }
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        log("onUnityAdsFinish placementId:" + s + "finishState:" + finishState);
        // Only COMPLETED can grant credit; ERROR and SKIPPED are only logged.
        switch (finishState) {
            case ERROR:
                log("unity ads error");
                break;
            case SKIPPED:
                log("unity ads skipped");
                break;
            case COMPLETED:
                log("unity ads completed");
                // The checks run in this order: user type "2" shows CreditManager's dialog instead
                // of a reward, then a reached daily cap stops silently, then only the
                // "rewardedVideo" placement is rewarded.
                if (TextUtils.equals("2", CreditManager.getUserType())) {
                    CreditManager.showFakeUserDialog(this);
                    return;
                }
                if (FreeCreditsManager.reachTodayMaxFreeCreditsInDollar(earnedInDollar)) {
                    return;
                }
                if (TextUtils.equals(s, "rewardedVideo")) {
                    try {
                        // The per-video award comes from remote config by country code and is
                        // passed with today's total through calculateAwardInDollar; that result is
                        // what gets recorded. Any exception here is printed and the reward is
                        // dropped without ending the screen.
                        float awardInDollar = RemoteConfigManager.getInstance()
                                .getFreeCreditsWatchVideoInDollar(MtcProfDb.Mtc_ProfDbGetCountryCode());
                        float reacherAwardInDollar = FreeCreditsManager.calculateAwardInDollar(earnedInDollar, awardInDollar);
                        Tracker.track("promotion", "type", "unityVideo");
                        PaymentManager.recordFreePayment("rewardedVideo", reacherAwardInDollar,
                                new PaymentManager.RecordListener() {
                                    @Override
                                    public void onRecordOk() {
                                        Tracker.track("promotionResult", "type", "unityVideo", "reason", "Ok");
                                    }

                                    @Override
                                    public void onRecordFailed() {
                                        Tracker.track("promotionResult", "type", "unityVideo", "reason", "Fail");
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
        log("onUnityAdsError unityAdsError:" + unityAdsError + "message:" + msg);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        log("onContentReady TJPlacement:" + tjPlacement.getName());
        // App-wall status changes go through myHandler rather than calling updateAppWallStatus
        // directly.
        if (TextUtils.equals(tjPlacement.getName(), "appwall")) {
            FreeCreditsManager.setAppWallStatus(this, 2);
            myHandler.sendEmptyMessage(MSG_UPDATE_APP_WALL_STATUS);
        }
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        log("onContentShow TJPlacement:" + tjPlacement.getName());
        if (TextUtils.equals(tjPlacement.getName(), "appwall")) {
            isTapjoyShow = true;
            // Requests fresh wall content while the current wall is showing, and marks the row as
            // waiting (status 1).
            TapjoyManager.getInstance().requestAppWallContent(this);
            FreeCreditsManager.setAppWallStatus(this, 1);
            myHandler.sendEmptyMessage(MSG_UPDATE_APP_WALL_STATUS);
        }
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        log("onContentDismiss TJPlacement:" + tjPlacement.getName());
        if (TextUtils.equals(tjPlacement.getName(), "appwall")) {
            // Only flags the dismissal; whether a reward is due is decided in the next balance
            // response.
            isTapjoyDismiss = true;
        }
    }

    @Override
    public void onGetCurrencyBalanceResponse(String s, int balance) {
        log("onGetCurrencyBalanceResponse currencyName:" + s + "balance: " + balance);
        // Example: the wall is shown at balance 350 and dismissed at balance 500, so 150 units
        // become 150 / 100f = 1.5 dollars before calculateAwardInDollar adjusts them against
        // today's total. Nothing is recorded if the balance did not rise, if user type is "2", or
        // if the daily cap is reached.
        if (isTapjoyShow) {
            preTapjoyBalance = balance;
            isTapjoyShow = false;
        }
        if (isTapjoyDismiss) {
            isTapjoyDismiss = false;
            if (TextUtils.equals("2", CreditManager.getUserType())) {
                CreditManager.showFakeUserDialog(this);
                return;
            }
            if (FreeCreditsManager.reachTodayMaxFreeCreditsInDollar(earnedInDollar)) {
                return;
            }
            if (balance > preTapjoyBalance) {
                PaymentManager.recordFreePayment("appwall",
                        FreeCreditsManager.calculateAwardInDollar(earnedInDollar, (balance - preTapjoyBalance) / 100f),
                        new PaymentManager.RecordListener() {
                            @Override
                            public void onRecordOk() {
                                // A recorded app-wall award refreshes today's total from the award
                                // history.
                                queryAwardStatus();
                            }

                            @Override
                            public void onRecordFailed() {
                            }
                        });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateFiveSubmitted(FreeCreditsManager.RateFiveSubmitted event) {
        updateRateStatus();
    }

    private void showRateDialog() {
        int status = FreeCreditsManager.getRateStatus(this);
        // Status 2 is what queryAwardStatus sets once a "fiveStar" award exists, so after that the
        // dialog is no longer shown.
        if (status != 2) {
            FiveStarDialogFragment fiveStarDialogFragment = new FiveStarDialogFragment();
            fiveStarDialogFragment.show(getSupportFragmentManager(), "fiveStar");
        }
    }

    private void initViews() {
        View groupRateFiveStars = findViewById(R.id.group_rate_five_star);
        // The whole rating group is hidden when remote config reports it unavailable.
        groupRateFiveStars.setVisibility(RemoteConfigManager.getInstance().isRateFiveStarAvailable() ?
                View.VISIBLE : View.GONE);

        View rlFiveStars = findViewById(R.id.rl_five_stars);
        rlFiveStars.setOnClickListener(this);

        View rlWatchVideo = findViewById(R.id.rl_watch_video);
        rlWatchVideo.setOnClickListener(this);

        View rlAppWall = findViewById(R.id.rl_app_wall);
        rlAppWall.setOnClickListener(this);

        View rlInviteFriends = findViewById(R.id.rl_invite_friends);
        rlInviteFriends.setOnClickListener(this);
        View rlShareWithFriends = findViewById(R.id.rl_share_with_friends);
        rlShareWithFriends.setOnClickListener(this);

        tvRateStatus = rlFiveStars.findViewById(R.id.tv_status);
        tvWatchVideoStatus = rlWatchVideo.findViewById(R.id.tv_watch_video_status);
        tvAppWallStatus = rlAppWall.findViewById(R.id.tv_app_wall_status);

        tvTotalEarned = findViewById(R.id.tv_total_earned);
        // Shows the stored value until queryAwardStatus replaces it. Here the total label takes
        // FreeCreditsManager's point value, not a conversion of earnedInDollar.
        earnedInDollar = FreeCreditsManager.getTodayEarnedInDollar(this);
        tvTotalEarned.setText(String.valueOf(FreeCreditsManager.getTodayEarnedInPoint(this)));

        TextView tvTodayMax = findViewById(R.id.tv_today_max);
        tvTodayMax.setText(String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsMaxOneDayInPoint()));

        TextView tvDescription = findViewById(R.id.tv_description);
        tvDescription.setText(getString(R.string.Share_with_friends_description, WebUtils.getAppName(this)));

        TextView tvInviteFriendsStatus = rlInviteFriends.findViewById(R.id.tv_invite_friends_status);
        tvInviteFriendsStatus.setText(getString(R.string.Bonus_format,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsInviteFriendsInPoint())));

        TextView tvShareWithFriendsStatus = rlShareWithFriends.findViewById(R.id.tv_share_with_friends_status);
        tvShareWithFriendsStatus.setText(getString(R.string.Bonus_format,
                String.valueOf(RemoteConfigManager.getInstance().getFreeCreditsShareWithFriendsInPoint())));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_five_stars) {
            showRateDialog();
        } else if (id == R.id.rl_watch_video) {
            watchVideos();
        } else if (id == R.id.rl_app_wall) {
            watchAppWall();
        } else if (id == R.id.rl_invite_friends) {
            startActivity(new Intent(this, InviteFriendsActivity.class));
        } else if (id == R.id.rl_share_with_friends) {
            startActivity(new Intent(this, ShareWithFriendsActivity.class));
        }
    }

    private void watchAppWall() {
        TapjoyManager.getInstance().showAppWallContentContent();
    }

    private void watchVideos() {
        updateWatchVideoStatus();
        UnityAdsManager.getInstance().showAds(this);
    }

    private void queryAwardStatus() {
        // Sums costInDollar over records whose timestamp DateUtils.isToday accepts; for example,
        // 0.2 today plus 0.5 yesterday gives 0.2. It also marks rating as completed if any record
        // has productId "fiveStar". An empty list resets the total to 0, and on failure the
        // previous total is kept.
        PaymentManager.getAwardHistoryInDollar(new PurchaseHistoryListener() {

            @Override
            public void onGetPurchaseHistoryOk(ArrayList<PaymentManager.BillRecord> billRecords) {
                float earnedToday = 0;
                for (PaymentManager.BillRecord billRecord : billRecords) {
                    if (DateUtils.isToday(billRecord.timestamp)) {
                        earnedToday += billRecord.costInDollar;
                    }
                    if ("fiveStar".equals(billRecord.productId)) {
                        FreeCreditsManager.setRateStatus(FreeCreditsActivity.this, 2);
                        updateRateStatus();
                    }
                }
                earnedInDollar = earnedToday;
                // The label shows points converted from dollars, while earnedInDollar keeps the
                // dollar value.
                tvTotalEarned.setText(String.valueOf(CreditManager.convertDollarToPoint(earnedToday)));
            }

            @Override
            public void onGetPurchaseHistoryFailed(String message) {

            }
        });
    }

    private void updateRateStatus() {
        int status = FreeCreditsManager.getRateStatus(this);
        // Status 0 offers the bonus, 1 shows waiting and 2 shows completed; any other value leaves
        // the text unchanged.
        switch (status) {
            case 0:
                tvRateStatus.setText(R.string.Bonus_02);
                break;
            case 1:
                tvRateStatus.setText(R.string.Waiting);
                break;
            case 2:
                tvRateStatus.setText(R.string.Completed);
                break;
        }
    }

    private void updateWatchVideoStatus() {
        int status = FreeCreditsManager.getWatchVideoStatus(this);
        switch (status) {
            case 0:
                tvWatchVideoStatus.setText("");
                break;
            case 1:
                tvWatchVideoStatus.setText(R.string.Waiting_to);
                break;
            case 2:
                // When the video is ready but the daily cap is reached, the row shows the
                // zero-bonus text instead of the country-specific point award.
                boolean reach = FreeCreditsManager.reachTodayMaxFreeCreditsInDollar(earnedInDollar);
                tvWatchVideoStatus.setText(reach ? getString(R.string.Bonus_00) :
                        getString(R.string.Bonus_format,
                                String.valueOf(RemoteConfigManager.getInstance()
                                        .getFreeCreditsWatchVideoInPoint(MtcProfDb.Mtc_ProfDbGetCountryCode()))));
                break;
        }
    }

    private void updateAppWallStatus() {
        int status = FreeCreditsManager.getAppWallStatus(this);
        switch (status) {
            case 0:
                tvAppWallStatus.setText("");
                break;
            case 1:
                tvAppWallStatus.setText(R.string.Waiting_to);
                break;
            case 2:
                boolean reach = FreeCreditsManager.reachTodayMaxFreeCreditsInDollar(earnedInDollar);
                // Same cap rule as the video row, but with a fixed offer text rather than a point
                // amount.
                tvAppWallStatus.setText(reach ? R.string.Bonus_00 : R.string.Bonus_complete_offer);
                break;
        }
    }

    private static void log(String msg) {
        MtcLog.log(TAG, msg);
    }

    /**
     * Holds the activity through WeakReferenceHandler and forwards MSG_UPDATE_APP_WALL_STATUS to
     * updateAppWallStatus; any other message code is ignored.
     */
    private static class MyHandler extends WeakReferenceHandler<FreeCreditsActivity> {

        public MyHandler(FreeCreditsActivity reference) {
            super(reference);
        }

        @Override
        public void onHandleMessage(Message msg, @NonNull FreeCreditsActivity reference) {
            if (msg.what == MSG_UPDATE_APP_WALL_STATUS) {
                reference.updateAppWallStatus();
            }

        }
    }

}
