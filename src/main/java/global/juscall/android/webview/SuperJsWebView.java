/*
 * Hosts a JsBridge-enabled web view inside a frame, with optional loading and retry widgets, and
 * routes messages from the page to app actions. Construction inflates the layout, reads the
 * loadingEnabled attribute, inflates the loading widgets, then builds and configures the web view.
 * Page load callbacks update a small state machine. Its start count decides whether the loading or
 * error views react, and the callbacks are then forwarded to optional client objects. Messages the
 * page sends under jtJsToApp are dispatched by their action field, while onApp2Js and callHandler
 * send data the other way.
 */
package global.juscall.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beust.jcommander.internal.Maps;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.profile.PropertyHelper;
import com.cyvabex.rx.RxBus;
import com.cyvabex.rx.event.ShowWebEvent;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.theme.TintUtils;
import com.cyvabex.util.SdkUtils;
import com.cyvabex.util.Utils;

import global.juscall.android.bean.JsToAppInfo;
import global.juscall.android.listener.CreditsListener;
import global.juscall.android.main.Events;
import global.juscall.android.purchase.BuyCreditWebActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.InfoHelpers;
import global.juscall.android.util.WebUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 这是为jscall webview 设计的类
* 本类负责与html界面通信
*
* 目前默认使用FixBridgeWebView
*    */

public class SuperJsWebView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "SuperJsWebView";
    @BindView(R.id.loadingView)
    @Nullable
    SuperLoadingView loadingView;
    @BindView(R.id.tvDescription)
    @Nullable
    TextView tvLoadFail;
    @BindView(R.id.btnReload)
    @Nullable
    Button btnReload;

    private FixBridgeWebView bridgeWebView;
    private SuperJsWebViewClient superJsWebViewClient;
    private SuperJsWebChromeClient superJsWebChromeClient;

    /**
     * Load states stored in loadState; updateLoadInfo moves between them, and isLoading reports
     * only STATE_START.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_ERROR = 3;
    /**
     * Set once from the loadingEnabled XML attribute, default false; when false the loading, error
     * and retry views are never inflated or driven by page events.
     */
    private boolean loadingEnabled;

    /**
     * Handlers added through registerHandler, kept so addNewWebView can register them again on a
     * web view rebuilt by the retry button.
     */
    private Map<String, BridgeHandler> messageHandlers = Maps.newHashMap();
    private int loadState = STATE_IDLE;
    /**
     * Number of page starts since the last reset; a value of 1 marks the first page of the current
     * loadUrl call.
     */
    private int loadCount;

    /**
     * Sent to the page as bonusAward in the initWeb reply.
     */
    private int mBonusAward = 0;

    public SuperJsWebView(@NonNull Context context) {
        this(context, null);
    }

    public SuperJsWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperJsWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attributes must be read before inflateLoadingWidgets, which depends on loadingEnabled.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View rootView = inflate(context, R.layout.layout_super_js_web_view, this);
        ButterKnife.bind(this, rootView);
        initAttrs(context, attrs, defStyleAttr);
        inflateLoadingWidgets();
        addNewWebView(context);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The array is recycled in finally even if reading the attribute fails.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperJsWebView, defStyleAttr, 0);
        try {
            loadingEnabled = typedArray.getBoolean(R.styleable.SuperJsWebView_loadingEnabled, false);
        } finally {
            typedArray.recycle();
        }
    }

    private void inflateLoadingWidgets() {
        if(loadingEnabled) {
            // The widgets live in a ViewStub, so they do not exist yet when ButterKnife binds in
            // init; they are looked up here from the inflated stub instead.
            ViewStub vsLoading = (ViewStub) findViewById(R.id.vsLoading);
            View rootView = vsLoading.inflate();
            loadingView = (SuperLoadingView) rootView.findViewById(R.id.loadingView);
            tvLoadFail = (TextView) rootView.findViewById(R.id.tvDescription);
            btnReload = (Button) rootView.findViewById(R.id.btnReload);
            btnReload.setOnClickListener(this);
            TintUtils.drawFillRoundView(btnReload, ThemeColorManager.getThemeColor());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void addNewWebView(Context context) {
        try {
            bridgeWebView = new FixBridgeWebView(context);
            // Index 0 puts the web view below the loading widgets, since a FrameLayout draws later
            // children on top.
            addView(bridgeWebView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WebSettings webSetting = bridgeWebView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAppCacheMaxSize(8 * 1024 * 1024); // 缓存8MB
            webSetting.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
            webSetting.setAllowFileAccess(false);
            webSetting.setAppCacheEnabled(true);
            webSetting.setSavePassword(false);

            if (SdkUtils.hasLollipop()) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if(SdkUtils.hasJellyBean()) {
                webSetting.setAllowUniversalAccessFromFileURLs(true);
            }
            if (SdkUtils.hasJellyBeanMr1()) {
                webSetting.setMediaPlaybackRequiresUserGesture(false);
            }

            // Each callback first updates the load state, then drives the loading and error views,
            // then forwards to superJsWebViewClient, passing this wrapper in place of the raw
            // WebView.
            bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    updateLoadInfo(STATE_START);

                    if (superJsWebViewClient != null) {
                        superJsWebViewClient.onPageStarted(SuperJsWebView.this, url, favicon);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    updateLoadInfo(STATE_FINISHED);

                    // Only the first page of a loadUrl call hides the loading view. Example:
                    // loadUrl resets the count to 0, the first onPageStarted raises it to 1 and
                    // the following finish hides the view; a later navigation raises it to 2 and
                    // leaves the view alone.
                    if (loadingEnabled && isFirstTime2Load()) {
                        hideLoadingView();
                    }

                    if (superJsWebViewClient != null) {
                        superJsWebViewClient.onPageFinished(SuperJsWebView.this, url);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    updateLoadInfo(STATE_ERROR);

                    log("onReceivedError:" + errorCode + ", " + description);
                    // On a first-load error the spinner stops but stays visible, the error text
                    // and retry button appear and the web view is hidden; loadUrl reverses this on
                    // retry.
                    if (loadingEnabled && isFirstTime2Load()) {
                        stopLoadingView();
                        showLoadErrorView();
                        hideWebView();
                    }

                    if (superJsWebViewClient != null) {
                        superJsWebViewClient.onReceivedError(SuperJsWebView.this, errorCode, description, failingUrl);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Short-circuit order: the client may claim the URL first, then market links
                    // are handed to an activity, and only otherwise does the bridge client decide.
                    return (superJsWebViewClient != null && superJsWebViewClient.shouldOverrideUrlLoading(SuperJsWebView.this, url))
                            || supportUrl(view.getContext(), url)
                            || super.shouldOverrideUrlLoading(view, url);
                }
            });
            bridgeWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (superJsWebChromeClient != null) {
                        superJsWebChromeClient.onProgressChanged(SuperJsWebView.this, newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (superJsWebChromeClient != null) {
                        superJsWebChromeClient.onReceivedTitle(SuperJsWebView.this, title);
                    }
                }
            });
            // jtJsToApp dispatches app actions; writeLog forwards the page's text to the app log,
            // tagged with this view's tag.
            bridgeWebView.registerHandler("jtJsToApp", this::onJs2App);
            bridgeWebView.registerHandler("writeLog", (data, function) -> MtcLog.log("SuperJsWebView " + getTag(), data));
            // Re-adds handlers saved by registerHandler; the map is empty on the first build from
            // the constructor.
            for (String messageName : messageHandlers.keySet()) {
                bridgeWebView.registerHandler(messageName, messageHandlers.get(messageName));
            }
        } catch(Throwable ex) {
            // Only the listed WebView-unavailable failures are swallowed, matched against the
            // stack trace text; any other throwable is rethrown. If the web view constructor fails
            // on the first build, bridgeWebView stays null, which is why the public methods check
            // for null.
            String err = Log.getStackTraceString(ex);
            if(err.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || err.contains("java.lang.RuntimeException: Cannot load WebView")
                    || err.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")
                    || err.contains("java.lang.IllegalArgumentException: Unsupported ABI: null")) {
                ex.printStackTrace();
            } else {
                throw ex;
            }
        }
    }

    public FixBridgeWebView getWebView() {
        return bridgeWebView;
    }

    /**
     * bridgeWebView is not cleared here; onClick replaces it right after with addNewWebView.
     */
    private void removeWebView() {
        if(bridgeWebView != null) {
            removeView(bridgeWebView);
            bridgeWebView.destroy();
        }
    }

    /**
     * Parses the page's JSON into JsToAppInfo and branches on its action. Unparseable data is
     * logged and dropped, unknown actions are ignored, and only initWeb answers through the
     * callback.
     */
    private void onJs2App(String data, CallBackFunction function) {
        JsToAppInfo appInfo = InfoHelpers.fromJson(data, JsToAppInfo.class);
        if(appInfo == null) {
            log("onJs2App invalid data:" + data);
            return;
        }

        String action = appInfo.getAction();
        log("onJs2App action:" + action);
        if("initWeb".equals(action)) {
            onInitWeb(function);
        } else if("h5ToPay".equals(action)) {
            onH5ToPay(data);
        } else if("finishWeb".equals(action)) {
            onFinishWeb();
        } else if("refreshCredits".equals(action)) {
            onRefreshCredits(appInfo.getCredits());
        } else if("refreshCoins".equals(action)) {
            onRefreshCoins();
        } else if("openPraise".equals(action)) {
            Tracker.track("main_5stars", "info", "start");
            Utils.goRateAFive(getContext());
        } else if("pageTitle".equals(action)) {
            setActivityTitle(appInfo.getTitle());
        } else if ("clickRefill".equals(action)) {
            Tracker.track("main_lackOfBalance", "info", "sorryRefill");
            onFinishWeb();
            BuyCreditWebActivity.launch(getContext(), "store");
        } else if ("clickGetCredits".equals(action)) {
            Tracker.track("main_lackOfBalance", "info", "sorryGetForFree");
            onFinishWeb();
            EventBus.getDefault().post(new Events.MainShowCreditsTabEvent());
        }
    }

    /**
     * Replies with the base init parameters plus bonusAward, so setBonusAward must run before the
     * page sends initWeb for its value to be included. On a JSONException the callback is never
     * called.
     */
    private void onInitWeb(CallBackFunction function) {
        try {
            JSONObject param = WebUtils.getBaseInitParam(getContext());
            param.put("bonusAward", mBonusAward);
            function.onCallBack(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setBonusAward(int bonusAward) {
        mBonusAward = bonusAward;
    }

    private void onH5ToPay(String data) {
        EventBus.getDefault().post(new Events.BuyCreditWebEvent(data));
    }

    private void onFinishWeb() {
        // Precondition: the view's context is an Activity, since it is cast directly.
        Activity activity = (Activity)getContext();
        activity.finish();
    }

    /**
     * Empty or null credits are ignored; otherwise the string is parsed as an integer point count,
     * converted to dollars and stored as the balance. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private void onRefreshCredits(String credit) {
        if(TextUtils.isEmpty(credit)) {
            return;
        }
        int point = Integer.parseInt(credit);
        CreditManager.setBalanceInDollar(CreditManager.convertPointToDollar(point));
    }

    private void onRefreshCoins() {
        // Fetches the balance only to record the returned userType as a profile property; the
        // balance value and any failure are ignored.
        PaymentManager.getCreditInDollar(new CreditsListener() {
            @Override
            public void onGetCreditsOk(String balanceInPoint, String userType, boolean hasCheckin) {
                PropertyHelper.setProperty("one_dollar_purchased", userType, null);
            }

            @Override
            public void onGetCreditsFailed(String errCode) {

            }
        });
    }

    private void setActivityTitle(String title) {
        // The event carries this view's toString() alongside the title, identifying which web view
        // it came from.
        RxBus.getInstance().post(new ShowWebEvent(this.toString(), title));
    }

    /**
     * Sends data to the page's jtAppToJs handler; does nothing when no web view exists.
     */
    public void onApp2Js(String data, CallBackFunction function) {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.callHandler("jtAppToJs", data, function);
    }

    /**
     * Tells the page to refresh its time with {"action":"refreshTime"}; the reply is ignored.
     */
    public void refreshTime() {
        try {
            JSONObject data = new JSONObject();
            data.put("action", "refreshTime");
            onApp2Js(data.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stores the handler so a retry rebuild registers it again. Nothing is stored when there
     * is no web view, so such a handler is dropped.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if(bridgeWebView == null) {
            return;
        }

        bridgeWebView.registerHandler(handlerName, handler);
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction function) {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.callHandler(handlerName, data, function);
    }

    private void showWebView() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.setVisibility(View.VISIBLE);
    }

    private void hideWebView() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        if(loadingView != null) {
            loadingView.start();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if(loadingView != null) {
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideLoadingView, leaves the stopped spinner visible so it stays on screen beside the
     * error views.
     */
    private void stopLoadingView() {
        if(loadingView != null) {
            loadingView.stop();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadErrorView() {
        if(tvLoadFail != null) {
            tvLoadFail.setVisibility(View.VISIBLE);
        }
        if(btnReload != null) {
            btnReload.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadErrorView() {
        if(tvLoadFail != null) {
            tvLoadFail.setVisibility(View.GONE);
        }
        if(btnReload != null) {
            btnReload.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.onResume();
    }

    public void onPause() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.onPause();
    }

    /**
     * Detaches this whole wrapper from its parent, stops loading and disables JavaScript before
     * destroying the web view.
     */
    public void onDestroy() {
        if(bridgeWebView == null) {
            return;
        }

        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(this);
        }

        bridgeWebView.stopLoading();
        try {
            bridgeWebView.getSettings().setJavaScriptEnabled(false);
        } catch (NullPointerException e) {
            // ignored, the webview is destroyed below anyway
        }
        bridgeWebView.destroy();
    }

    public void clearCache(boolean includeDiskFiles) {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.clearHistory();
    }

    public boolean canGoBack() {
        if(bridgeWebView == null) {
            return false;
        }
        return bridgeWebView.canGoBack();
    }

    public void goBack() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.goBack();
    }

    public void reload() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.reload();
    }

    public void stopLoading() {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.stopLoading();
    }

    /**
     * Returns "" instead of null when there is no web view.
     */
    public String getUrl() {
        if(bridgeWebView == null) {
            return "";
        }
        return bridgeWebView.getUrl();
    }

    /**
     * reset runs first so the next onPageStarted counts as the first load; when loading is enabled
     * the spinner restarts, error views from a failed try are hidden and the web view is shown
     * again.
     */
    public void loadUrl(String url) {
        reset();
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.loadUrl(url);
        if(loadingEnabled) {
            showLoadingView();
            hideLoadErrorView();
            showWebView();
        }
    }

    public String getTitle() {
        if(bridgeWebView == null) {
            return "";
        }
        return bridgeWebView.getTitle();
    }

    @Override
    public void onClick(View view) {
        // The URL is read before removeWebView destroys the current web view, then loaded in the
        // fresh one.
        String url = getUrl();
        removeWebView(); // 移除webview,创建新的webview去加载
        addNewWebView(view.getContext());
        loadUrl(url);
    }

    /**
     * True only between a page start and its finish or error.
     */
    public boolean isLoading() {
        return loadState == STATE_START;
    }

    private void reset() {
        loadState = STATE_IDLE;
        loadCount = 0;
    }

    /**
     * A repeated report of the same state is ignored, so two onPageStarted calls in a row count
     * once; each move into STATE_START bumps loadCount.
     */
    private void updateLoadInfo(int state) {
        if(loadState == state) {
            return;
        }

        loadState = state;
        if(state == STATE_START) {
            loadCount++;
        }
    }

    private boolean isFirstTime2Load() {
        return loadCount == 1;
    }

    /**
     * Applies the color to the inner web view only, not to this frame; does nothing without a web
     * view.
     */
    @Override
    public void setBackgroundColor(int color) {
        if(bridgeWebView == null) {
            return;
        }
        bridgeWebView.setBackgroundColor(color);
    }

    public void setSuperJsWebViewClient(SuperJsWebViewClient client) {
        this.superJsWebViewClient = client;
    }

    public void setSuperJsWebChromeClient(SuperJsWebChromeClient client) {
        this.superJsWebChromeClient = client;
    }

    /**
     * Do-nothing base class; subclasses override only the callbacks they need, and each callback
     * gets this wrapper instead of the raw WebView.
     */
    public static class SuperJsWebChromeClient {
        public void onProgressChanged(SuperJsWebView webView, int newProgress) {

        }

        public void onReceivedTitle(SuperJsWebView webView, String title) {

        }
    }

    public static class SuperJsWebViewClient {

        public void onPageStarted(SuperJsWebView webView, String url, Bitmap favicon) {

        }

        public void onPageFinished(SuperJsWebView webView, String url) {

        }

        public void onReceivedError(SuperJsWebView view, int errorCode, String description, String failingUrl) {

        }

        /**
         * Returning false lets the decision fall through to market link handling and then the
         * bridge client.
         */
        public boolean shouldOverrideUrlLoading(SuperJsWebView view, String url) {
            return false;
        }
    }

    public static boolean supportUrl(Context context, String url) {
        if(!TextUtils.isEmpty(url) && url.startsWith("market://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static void log(String tr) {
        MtcLog.log(TAG, tr);
    }
}
