/*
 * Shows a web page as a window-like activity with a transparent background, with its size and side
 * margins taken from intent extras. onCreate reads the extras, sizes the bound web view, passes
 * the bonus award to it, loads the page and registers the "finishWeb" JavaScript handler that
 * closes the activity. Each URL getter appends the route in mUrl after "#/", so mUrl must be set
 * before loadUrl() runs. The static launch helpers build the intent and start the activity for a
 * result.
 */
package global.juscall.android.windowactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseWebViewActivity;
import global.juscall.android.webview.SuperJsWebView;

public class BaseShowWebWindowActivity extends BaseWebViewActivity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_BONUS_AWARD = "extra_bonus_award";
    public static final String EXTRA_HEIGHT = "extra_height";
    public static final String EXTRA_MARGIN_RIGHT = "extra_margin_right";
    public static final String EXTRA_MARGIN_LEFT = "extra_margin_left";

    /**
     * Sentinel for EXTRA_HEIGHT meaning "fill the parent"; it is also the default when the extra
     * is absent.
     */
    public static final int DEFAULT_HEIGHT = -1;
    @BindView(R.id.webView)
    SuperJsWebView mWebView;
    /**
     * Route fragment from EXTRA_URL, read in onCreate and used by all three URL getters; it is
     * null until then.
     */
    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery_history;
    }

    @Override
    protected SuperJsWebView getWebView() {
        return mWebView;
    }

    @Override
    protected boolean portraitLocked() {
        return false;
    }

    @Override
    protected boolean themeEnabled() {
        return false;
    }

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/" + mUrl;
    }

    @Override
    protected String getProductionUrl() {
        return "https://credits.example/app/credit/#/" + mUrl;
    }

    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/" + mUrl;
    }

    @Override
    protected String getTag() {
        return "BaseShowWebActivity";
    }

    @Override
    protected boolean hasLoadUrl() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A color of 0 is fully transparent ARGB, so whatever lies beneath the page shows through.
        mWebView.setBackgroundColor(0);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        int bonusAward = intent.getIntExtra(EXTRA_BONUS_AWARD, 0);
        final int height = intent.getIntExtra(EXTRA_HEIGHT, DEFAULT_HEIGHT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // With no height extra, -1 maps to MATCH_PARENT; a value such as 600 is used as a raw
        // pixel height.
        params.height = height == DEFAULT_HEIGHT ? RelativeLayout.LayoutParams.MATCH_PARENT : height;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Only the left and right margins come from extras; the top and bottom margins are always
        // 0.
        params.setMargins(intent.getIntExtra(EXTRA_MARGIN_LEFT, 0), 0, intent.getIntExtra(EXTRA_MARGIN_RIGHT, 0), 0);
        mWebView.setLayoutParams(params);
        mWebView.setBonusAward(bonusAward);
        loadUrl();
        mWebView.registerHandler("finishWeb", this::onFinishWeb);
    }

    /**
     * Both arguments from the page are ignored; any call from JavaScript simply finishes the
     * activity.
     */
    private void onFinishWeb(String s, CallBackFunction callBackFunction) {
        finish();
    }

    public static void launch(Activity activity, String url) {
        // Uses bonus award 0 and request code 0, and passes no height or margins, so the web view
        // fills the parent.
        launch(activity, url, 0, 0);
    }

    public static void launch(Activity activity, String url, int bonusAward, int requestCode) {
        // The "newUser" route is the only one that logs the "newUserGift" event before launching.
        if (TextUtils.equals(url, "newUser")) {
            Tracker.track("newUserGift");
        }
        // Locks the calling activity, not the new one, to portrait on devices that Utils.isPad
        // reports as non-tablet.
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(activity, BaseShowWebWindowActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_BONUS_AWARD, bonusAward);
        activity.startActivityForResult(intent, requestCode);
    }

}
