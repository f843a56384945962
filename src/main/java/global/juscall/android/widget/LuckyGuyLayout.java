/*
 * Hosts a JavaScript-bridged web view for the lucky draw page and links it to the app. init loads
 * a test, bundled or remote page, depending on test mode and remote config. It then registers
 * handlers the page can call for user info, the draw result and history. setLuckyRemote stores the
 * latest draw outcome: a win with a positive balance is credited at once, and a non-win is
 * reported by onRecordAd when the matching ad event arrives. Both paths clear the stored outcome.
 * setActivity must be called before page actions can open screens, and onDestroyView removes the
 * event subscription.
 */
package global.juscall.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.rx.RxBus;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.AdvancedSettingsManager;

import global.juscall.android.LotteryHistoryActivity;
import global.juscall.android.LotteryResultActivity;
import global.juscall.android.ad.event.GoogleAdsEvent;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.RxUtils;
import global.juscall.android.util.ToastUtils;
import global.juscall.android.util.WebUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyGuyLayout extends FrameLayout {

    private static final String TEST_URL = "file:///android_asset/index.html#/luckdraw";
    private static final String LOCAL_URL = "file:///android_asset/index.html#/luckdraw";
    private static final String PRODUCTION_URL = "https://credits.example/app/credit/#/luckdraw";

    public LuckyGuyLayout(@NonNull Context context) {
        this(context, null);
    }

    public LuckyGuyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyGuyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Activity mActivity;
    private SuperJsWebView webView;

    private boolean show;
    private String lotteryName;
    private int awardCredits;
    private boolean isWinner;

    public void getLotteryCreditsDone() {
        if (webView != null) {
            // Tells the page through the bridge that the lottery credits were received, with empty
            // data and no reply callback.
            webView.callHandler("getLotteryCreditsDone", "", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_lucky_guy, this, true);

        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(0);

        if (AdvancedSettingsManager.isTestMode()) {
            webView.loadUrl(TEST_URL);
        } else if (RemoteConfigManager.getInstance().shouldLoadWebviewLocalUrl()) {
            webView.loadUrl(LOCAL_URL);
        } else {
            webView.loadUrl(PRODUCTION_URL);
        }

        webView.registerHandler("getUserInfo", (data, function) -> {
            try {
                // The page gets the base init parameters as a JSON string; if building them throws
                // JSONException, no reply is sent.
                function.onCallBack(WebUtils.getBaseInitParam(getContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        webView.registerHandler("openDraw", this::onOpenDraw);

        webView.registerHandler("openHistory", this::onOpenHistory);

        // The subscription is keyed on this view so onDestroyView can remove it; the empty error
        // handler ends the stream silently on error.
        RxUtils.addSubscribe(this, RxBus.getInstance().toObservable(GoogleAdsEvent.class).subscribe(
                googleAdsEvent -> {
                    // Only events with this source and state record the ad; all other ad events
                    // are ignored.
                    if (googleAdsEvent.getInterstitialAdFrom() == 1000) {
                        if (googleAdsEvent.getState() == 4) {
                            log("onAdAddCreditLucky");
                            onRecordAd();
                        }
                    }
                }, e -> {
                }));
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onDestroyView() {
        RxUtils.unSubscribe(this);
    }

    public void setLuckyRemote(float balance, boolean winner, String lotteryName, int awardCredits, boolean show) {
        log("setLuckyRemote credit:" + balance + " isWinner:" + winner
                + " lotteryName:" + lotteryName + " awardCredits:" + awardCredits + " show:" + show);
        isWinner = winner;
        this.lotteryName = lotteryName;
        this.awardCredits = awardCredits;
        this.show = show;
        // A winner with a positive balance has it stored as the dollar balance and sees a toast.
        // The outcome is then cleared so it is not credited again.
        if (isWinner && balance > 0) {
            CreditManager.setBalanceInDollar(balance);
            ToastUtils.showNorToast(getContext(), R.string.Add_free_credits_successfully);
            resetParam();
        }
    }

    private void onOpenDraw(String data, CallBackFunction function) {
        log("onOpenDraw data:" + data);
        Tracker.track("main_luckybox");
        // Tracking runs even with no activity set. The result screen opens only with an activity
        // and with data that is JSON holding a boolean showToast; otherwise the JSONException is
        // printed and nothing opens.
        if (mActivity == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            LotteryResultActivity.launch(mActivity, object.getBoolean("showToast"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onOpenHistory(String data, CallBackFunction function) {
        if (mActivity != null) {
            LotteryHistoryActivity.launch(mActivity);
        }
    }

    public void onRecordAd() {
        // Reports only a stored non-winning outcome that is flagged to show and has a name. After
        // resetParam, later ad events do nothing until setLuckyRemote is called again.
        if (!isWinner && show && !TextUtils.isEmpty(lotteryName)) {
            PaymentManager.lotteryRecordAd(getContext(), lotteryName, awardCredits);
            resetParam();
        }
    }

    /**
     * Clearing these makes both the crediting in setLuckyRemote and the reporting in onRecordAd
     * happen once per stored outcome.
     */
    private void resetParam(){
        isWinner = false;
        show = false;
        lotteryName = "";
        awardCredits = 0;
    }

    private static void log(String log) {
        MtcLog.log("LuckyGuyLayout", log);
    }
}
