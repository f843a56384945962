/*
 * Standalone web activity that shows a route from the launch intent in a bridge webview, choosing
 * a test, bundled or production source, and forwards pause, resume and destroy to the webview. A
 * back press goes first to the page when its current address opts in, then falls back to webview
 * history and finally to closing the activity.
 */
package global.juscall.android.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.settings.AdvancedSettingsManager;

import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.webview.SuperJsWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseSuperJsWebViewActivity extends BaseTapJoySessionActivity {

    private final static int CODE_EVENT_BACK = 1;

    public static final String EXTRA_URL = "extra_url";

    @BindView(R.id.bridgeWebView)
    SuperJsWebView webView;

    private String mUrl;

    /**
     * True while a back request is waiting on the page's reply, so at most one such request is
     * outstanding.
     */
    private AtomicBoolean jsOnBackPressProcessing = new AtomicBoolean();

    protected SuperJsWebView getWebView() {
        return webView;
    }

    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/" + mUrl;
    }

    protected String getProductionUrl() {
        return "https://webapp.example/app/credit/#/" + mUrl;
    }

    protected String getTestUrl() {
        return "file:///android_asset/index.html#/" + mUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before loadUrl, since the address methods append mUrl.
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        setContentView(R.layout.activity_show_web);
        ButterKnife.bind(this);
        webView.setFitsSystemWindows(true);

        // In test mode cache and history are cleared before the first load so the page is fetched
        // fresh.
        if (AdvancedSettingsManager.isTestMode()) {
            getWebView().clearCache(true);
            getWebView().clearHistory();
        }

        loadUrl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWebView().onResume();
        // Only the lottery route refreshes the page's time on return.
        if (TextUtils.equals(mUrl, "lottery")) {
            getWebView().refreshTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWebView().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWebView().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A page asks to handle back itself by carrying a cyvaBexCode query parameter with bit 1
        // set, e.g. cyvaBexCode=3. A null url or a missing or non-numeric value gives 0.
        String url = getWebView().getUrl();
        int code;
        try {
            code = Integer.valueOf(Uri.parse(url).getQueryParameter("cyvaBexCode"));
        } catch (Exception e) {
            code = 0;
        }

        // While a request is pending, compareAndSet fails, so a repeated press goes straight to
        // native back handling instead of sending a second request.
        if ((code & CODE_EVENT_BACK) == CODE_EVENT_BACK && jsOnBackPressProcessing.compareAndSet(false, true)) {
            getWebView().callHandler("onBackPressed", null, data -> {
                // The flag is cleared before acting so the next press can ask the page again.
                // Boolean.valueOf gives true only for the text true in any letter case; any other
                // reply, null included, runs native back.
                jsOnBackPressProcessing.set(false);
                if (Boolean.valueOf(data)) {
                    log("js handled onBackPressed");
                } else {
                    onBackPressedInternal();
                }
            });
        } else {
            onBackPressedInternal();
        }
    }

    /**
     * Steps back in the webview's history while it has any, otherwise leaves the activity as
     * usual.
     */
    private void onBackPressedInternal() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Test mode wins over the remote switch; production is used only when neither applies.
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

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, BaseSuperJsWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public void log(String text) {
        MtcLog.log(getTag(), text);
    }

    protected String getTag() {
        return "BaseSuperJsWebViewActivity";
    }
}
