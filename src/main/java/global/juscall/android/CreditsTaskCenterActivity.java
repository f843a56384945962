/*
 * Hosts the task-center web page in a JsBridge web view and relays credit results both ways
 * between the page and native code. The overrides give the base class the layout, the web view and
 * the local, test and production URLs. initViews installs a client that switches between the web
 * view and the try-again panel and tracks load outcomes. It also registers the getTaskCredits
 * handler, whose calls go through launchWheelResult. Native results arrive as
 * GetTaskCreditsDoneEvent on the default EventBus, registered in onCreate and unregistered in
 * onDestroy, and are pushed back to the page through its getTaskCreditsDone handler.
 */
package global.juscall.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.ad.utils.InterstitialAdManager;
import global.juscall.android.ad.utils.InterstitialAdUtils;
import global.juscall.android.base.BaseWebViewActivity;
import global.juscall.android.main.Events;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.util.RxUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditsTaskCenterActivity extends BaseWebViewActivity {
    @BindView(R.id.webView)
    SuperJsWebView mWebView;

    /**
     * Starts with a plain intent, so the caller should be an activity context; a non-activity
     * context would need FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context) {
        Intent starter = new Intent(context, CreditsTaskCenterActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bridge_web_toolbar;
    }

    @Override
    protected SuperJsWebView getWebView() {
        return mWebView;
    }

    /**
     * The local and test URLs both point at the bundled asset page's #/tasks route, while
     * production loads the same route remotely.
     */
    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/tasks";
    }

    @Override
    protected String getProductionUrl() {
        return "https://app.example/app/credit/#/tasks";
    }

    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/tasks";
    }

    @Override
    protected String getTag() {
        return "CreditsTaskCenterActivityTAG";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that, the default bus would keep delivering
        // events to a destroyed activity and keep it reachable.
        EventBus.getDefault().register(this);
        Utils.setupToolbar(this, getString(R.string.Task_center));
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        initViews();
    }

    @Override
    public void onDestroy() {
        RxUtils.unSubscribe(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so callHandler can touch the web view directly. It sends
     * {"type": e.type, "credits": e.creditsInPoint} with no response callback; a JSONException is
     * only printed, and the page then receives nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTaskCreditsDoneEvent(Events.GetTaskCreditsDoneEvent e) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", e.type);
            data.put("credits", e.creditsInPoint);
            mWebView.callHandler("getTaskCreditsDone", data.toString(), null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reloads through the base loadUrl; the next onPageStarted hides the error panel and shows the
     * web view again.
     */
    public void onTryAgain(View v) {
        loadUrl();
    }

    private void initViews() {
        Button tryAgain = (Button) findViewById(R.id.btn_try_again);
        tryAgain.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        final View vTryAgain = findViewById(R.id.view_empty);
        // Keeps exactly one of the two views visible: a page start shows the web view and hides
        // view_empty, and an error does the reverse.
        mWebView.setSuperJsWebViewClient(new SuperJsWebView.SuperJsWebViewClient() {
            @Override
            public void onPageStarted(SuperJsWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.VISIBLE);
                vTryAgain.setVisibility(View.GONE);
                Tracker.track("webTasksLoad");
            }

            @Override
            public void onReceivedError(SuperJsWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                mWebView.setVisibility(View.GONE);
                vTryAgain.setVisibility(View.VISIBLE);
                Tracker.track("webTasksLoadResult", "result", "Fail", "reason", description);
            }

            @Override
            public void onPageFinished(SuperJsWebView view, String url) {
                super.onPageFinished(view, url);
                Tracker.track("webTasksLoadResult", "result", "Ok");
            }
        });
        // The bridge's CallBackFunction is ignored by onGetTaskCredits, so the page gets no direct
        // reply to this call.
        mWebView.registerHandler("getTaskCredits", this::onGetTaskCredits);
    }

    /**
     * Acts only when the payload's uri equals MtcExtUtils.getMtcUri(); any other uri is dropped
     * silently. Example: uri matching, type "checkin", credits 5 opens WheelResultActivity with 5,
     * "checkin", 3. Any other type opens it with 1002 only if adIsLoaded(this, 101) is true;
     * otherwise it calls loadWheelAds and shows nothing.
     */
    private void launchWheelResult(String data) {
        try {
            log("launchWheelResult data:" + data);
            JSONObject dataJson = new JSONObject(data);
            final String uri = dataJson.optString("uri");
            if (TextUtils.equals(uri, MtcExtUtils.getMtcUri())) {
                int credits = dataJson.optInt("credits");
                String type = dataJson.optString("type");
                Tracker.track("ad_tasksresult", "type", type, "credits", String.valueOf(credits));
                boolean isCheckin = "checkin".equals(type);
                if (isCheckin || InterstitialAdManager.getInstance().adIsLoaded(this, 101)) {
                    // getBoolean throws when showToast is absent or not a boolean, which skips the
                    // launch and only logs. The credits and type values use opt getters and fall
                    // back to defaults instead.
                    WheelResultActivity.launch(this, credits, type, isCheckin ? 3 : 1002, true, dataJson.getBoolean("showToast"));
                } else {
                    InterstitialAdUtils.loadWheelAds(this);
                }
            }
        } catch (JSONException e) {
            log("launchWheelResult error : json " + data);
        }
    }

    private void onGetTaskCredits(String data, CallBackFunction function) {
        launchWheelResult(data);
    }
}
