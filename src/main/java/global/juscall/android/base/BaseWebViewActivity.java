/*
 * Abstract base for web activities whose subclasses supply the layout, the webview and three
 * addresses. Creation sets the layout, binds views, clears cached content in test mode, loads the
 * page unless hasLoadUrl is overridden to false, and registers a getUserInfo bridge handler.
 * Lifecycle calls are forwarded to the webview, and back steps through page history before
 * leaving.
 */
package global.juscall.android.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.amber.lib.statistical.StatisticalManager;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.AdvancedSettingsManager;

import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.WebUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.json.JSONException;

public abstract class BaseWebViewActivity extends BaseTapJoySessionActivity {

    protected abstract int getLayoutId();

    protected abstract String getTag();

    protected abstract SuperJsWebView getWebView();

    protected abstract String getTestUrl();

    protected abstract String getLocalUrl();

    protected abstract String getProductionUrl();

    /**
     * Subclasses return false when their address depends on state not yet set during this
     * onCreate, and then call loadUrl themselves.
     */
    protected boolean hasLoadUrl() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        if (AdvancedSettingsManager.isTestMode()) {
            getWebView().clearCache(true);
            getWebView().clearHistory();
        }
        if (hasLoadUrl()) {
            loadUrl();
        }
        // The page reaches onGetUserInfo by calling getUserInfo through the bridge.
        getWebView().registerHandler("getUserInfo", this::onGetUserInfo);
    }

    /**
     * Replies with the base init parameters as JSON text; if building them throws JSONException,
     * the stack trace is printed and no reply is sent.
     */
    public void onGetUserInfo(String data, CallBackFunction function) {
        try {
            function.onCallBack(WebUtils.getBaseInitParam(this).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the activity outright, while the back key first walks webview history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "basewebviewactivity_pv");
        getWebView().onResume();
    }

    @Override
    protected void onPause() {
        // The webview is paused before the activity's own pause, as it is destroyed before the
        // activity's own destroy.
        getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        getWebView().onDestroy();
        super.onDestroy();
    }

    /**
     * Test mode comes first, then the remote local-page switch, then production.
     */
    protected void loadUrl() {
        if (AdvancedSettingsManager.isTestMode()) {
            getWebView().loadUrl(getTestUrl());
        } else if (RemoteConfigManager.getInstance().shouldLoadWebviewLocalUrl()){
            getWebView().loadUrl(getLocalUrl());
        } else {
            getWebView().loadUrl(getProductionUrl());
        }
    }

    public void log(String text) {
        MtcLog.log(getTag(), text);
    }
}
