/*
 * Shows the lottery result page in a bridged web view and responds to its calls. The page can ask
 * whether an interstitial ad is loaded, report a prize, or close itself. A reported prize may show
 * an ad and is broadcast over EventBus, and closing also posts a completion event. launch stores
 * whether a toast should go with the ad and puts the caller into portrait on non-tablets.
 * initViews reads that flag back from the intent and registers the three handlers.
 */
package global.juscall.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

import global.juscall.android.ad.utils.InterstitialAdManager;
import global.juscall.android.base.BaseWebViewActivity;
import global.juscall.android.main.Events;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryResultActivity extends BaseWebViewActivity {

    private static final String EXTRA_SHOW_TOAST = "extra_show_toast";
    private boolean showToast;

    public static void launch(Activity activity, boolean showToast) {
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(activity, LotteryResultActivity.class);
        intent.putExtra(EXTRA_SHOW_TOAST, showToast);
        activity.startActivity(intent);
    }

    @Override
    protected boolean portraitLocked() {
        return false;
    }

    @Override
    protected boolean themeEnabled() {
        return false;
    }

    @BindView(R.id.webView)
    SuperJsWebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_result;
    }

    @Override
    protected SuperJsWebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Defaults to false when the activity is started without the launch extra, so in that case
        // no toast is requested.
        showToast = getIntent().getBooleanExtra(EXTRA_SHOW_TOAST, false);

        mWebView.registerHandler("showAd", this::onShowAd);
        mWebView.registerHandler("checkAd", this::onCheckAd);
        mWebView.registerHandler("finishWeb", this::onFinishWeb);
    }

    /**
     * Acts only when the payload's uri matches the current user's and awardCredits is non-zero.
     * For example, the user's own uri with awardCredits 5 tries to show an ad, then posts a
     * LotteryResultEvent. The event carries credits converted by CreditManager.stringToFloat, the
     * winner flag, the lottery name, 5, and whether the ad showed. If awardCredits is missing or
     * 0, the method returns without doing anything.
     */
    private void onShowAd(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String uri = jsonObject.optString("uri");
            if (!TextUtils.equals(uri, MtcExtUtils.getMtcUri())) {
                // 非当前用户不获奖
                return;
            }

            int add = jsonObject.optInt("awardCredits");
            if (add == 0) {
                // 没有获奖
                return;
            }

            String credits = jsonObject.optString("credits");
            String lotteryName = jsonObject.optString("lotteryName");
            // showAds runs before the event is built, so its result can be passed on as isAdShown.
            boolean isAdShown = InterstitialAdManager.getInstance().showAds(this, 100, 1000, showToast);
            boolean isWinner = jsonObject.optBoolean("isWinner");
            EventBus.getDefault().post(new Events.LotteryResultEvent(CreditManager.stringToFloat(credits), isWinner, lotteryName, add, isAdShown));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onCheckAd(String data, CallBackFunction callBackFunction) {
        // Answers the page with "1" when the ad is loaded and "0" otherwise. It passes the same
        // first numeric argument as the showAds call in onShowAd.
        callBackFunction.onCallBack(InterstitialAdManager.getInstance().adIsLoaded(this, 100) ? "1" : "0");
    }

    private void onFinishWeb(String data, CallBackFunction callBackFunction) {
        // The completion event is posted before finish, and within this class it is posted only on
        // this path.
        EventBus.getDefault().post(new Events.GetLotteryCreditsDone());
        finish();
    }

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/luckpop";
    }

    @Override
    protected String getProductionUrl() {
        return "https://service.example/app/credit/#/luckpop";
    }

    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/luckpop";
    }

    @Override
    protected String getTag() {
        return "LotteryResultActivity";
    }

}
