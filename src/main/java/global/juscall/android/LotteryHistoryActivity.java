/*
 * Shows the lottery history page in a transparent bridged web view that the page itself can close.
 * The overrides tell the base web-view activity not to lock portrait and not to apply the theme,
 * and they supply the layout, the web view and the URLs. launch puts the calling activity into
 * portrait on non-tablets before starting this screen.
 */
package global.juscall.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseWebViewActivity;
import global.juscall.android.webview.SuperJsWebView;

public class LotteryHistoryActivity extends BaseWebViewActivity {

    /**
     * Opts out of the base class's portrait lock; orientation is handled in launch instead.
     */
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
        return R.layout.activity_lottery_history;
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
        // 透明背景
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.registerHandler("finishWeb", this::onFinishWeb);
    }

    /**
     * The payload and callback are ignored, so any finishWeb call from the page closes the screen.
     */
    private void onFinishWeb(String data, CallBackFunction callBackFunction) {
        finish();
    }

    public static void launch(Activity activity) {
        // The orientation request goes to the calling activity, not this one, and the platform
        // keeps it until it is changed. Tablets keep their current orientation.
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(activity, LotteryHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/history";
    }

    @Override
    protected String getProductionUrl() {
        return "https://service.example/app/credit/#/history";
    }

    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/history";
    }

    @Override
    protected String getTag() {
        return "LotteryHistoryActivity";
    }
}
