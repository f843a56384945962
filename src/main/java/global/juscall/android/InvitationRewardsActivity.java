/*
 * Shows an invitation-rewards page in a bridged web view and connects the page's events to the
 * app. The base web-view activity gets the layout, the web view and the URL choices from the
 * overridden getters. onCreate sets the toolbar and the status bar colour, then initViews installs
 * a client that switches between the web view and an empty view and records load analytics. Two
 * bridge handlers let the page open the share sheet or copy the user's promotion code, and
 * onTryAgain reloads the page after a failure.
 */
package global.juscall.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.share.ShareConfig;
import com.cyvabex.share.ShareUtils;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseWebViewActivity;
import global.juscall.android.util.PromotionCodeUtils;
import global.juscall.android.util.ToastUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationRewardsActivity extends BaseWebViewActivity {

    @BindView(R.id.webView)
    SuperJsWebView mWebView;

    /**
     * Starts the screen without extras, so the page that loads depends only on the URL getters
     * below.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, InvitationRewardsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bridge_web_toolbar;
    }

    @Override
    protected SuperJsWebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupToolbar(this, getString(R.string.Invitation_rewards));
        Utils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        initViews();
    }

    /**
     * Reloads through the base class's loadUrl; when the new load starts, onPageStarted shows the
     * web view again and hides the empty view.
     */
    public void onTryAgain(View view) {
        loadUrl();
    }

    private void initViews() {
        Button btnTryAgain = findViewById(R.id.btn_try_again);
        btnTryAgain.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        // Captured by the client callbacks below, which switch it against the web view: page start
        // shows the web view, and an error shows this view instead.
        View viewEmpty = findViewById(R.id.view_empty);
        mWebView.setSuperJsWebViewClient(new SuperJsWebView.SuperJsWebViewClient() {
            @Override
            public void onPageStarted(SuperJsWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
                // Each load sends this start event, then a result event: "Ok" from onPageFinished,
                // or "Fail" with the error description from onReceivedError.
                Tracker.track("webInvitationRewardsLoad");
            }

            @Override
            public void onReceivedError(SuperJsWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebView.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
                Tracker.track("webInvitationRewardsLoadResult", "result", "Fail", "reason", description);
            }

            @Override
            public void onPageFinished(SuperJsWebView view, String url) {
                super.onPageFinished(view, url);
                Tracker.track("webInvitationRewardsLoadResult", "result", "Ok");
            }
        });

        // These handler names are the strings the page's script calls through the bridge, so a
        // rename here must also be made in the page.
        mWebView.registerHandler("clickShare", this::onClickShare);
        mWebView.registerHandler("clickCopyCode", this::onClickCopyCode);
    }

    /**
     * optInt gives 0 when "type" is missing or not numeric. For example, {"type":2} opens the
     * sheet with type 2, while {} uses 0. Malformed JSON is only logged, and no sheet opens.
     */
    private void onClickShare(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int shareType = jsonObject.optInt("type");
            ShareConfig config = new ShareConfig.Builder().setShareType(shareType).setScenario("invitationRewardsActivity").build();
            ShareUtils.showBottomSheetDialog(this, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's payload is ignored, and the copied text always comes from PromotionCodeUtils. If
     * the clipboard service is unavailable, nothing is copied and no toast appears.
     */
    private void onClickCopyCode(String data, CallBackFunction function) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("text", PromotionCodeUtils.getPromotionCode());
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showNorToast(this, R.string.Copy_successfully);
        }
    }

    /**
     * The local and test getters return the same bundled asset route, so only the production
     * getter points at remote content.
     */
    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/rewards";
    }

    @Override
    protected String getProductionUrl() {
        return "https://service.example/app/credit/#/rewards";
    }

    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/rewards";
    }

    @Override
    protected String getTag() {
        return "InvitationRewardsActivity";
    }
}
