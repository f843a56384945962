/*
 * Shows the invitation page in a SuperJsWebView and bridges it to the app in both directions. On
 * view creation it registers with EventBus, loads a page address chosen by test mode or remote
 * config, and registers the handlers the page can call for user info, sharing, rewards and a
 * credits reload. Load errors swap the web view for an empty view whose try-again button reloads
 * the page. Toward the page, invite-credit events and each resume after lazy creation push JSON
 * into it. The web view's resume, pause and destroy calls follow the fragment's lifecycle.
 */
package global.juscall.android.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.amber.lib.statistical.StatisticalManager;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.settings.AdvancedSettingsManager;
import com.cyvabex.share.ShareConfig;
import com.cyvabex.share.ShareUtils;
import com.cyvabex.theme.ThemeColorManager;

import global.juscall.android.InvitationRewardsActivity;
import global.juscall.android.util.RemoteConfigManager;
import global.juscall.android.util.WebUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFragment extends BaseFragment {
    /**
     * The local and test addresses both point to the bundled asset page; only the production
     * address loads remotely.
     */
    private static final String INVITATION_URL_LOCAL = "file:///android_asset/index.html#/invite";
    private static final String INVITATION_URL_PRODUCTION = "https://credits.example/app/credit/#/invite";
    private static final String INVITATION_URL_TEST = "file:///android_asset/index.html#/invite";
    @BindView(R.id.webView)
    SuperJsWebView mWebView;
    @BindView(R.id.view_empty)
    View mEmptyView;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invitation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计该界面pv
        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE, "invitationfragment_pv");
        mWebView.onResume();
        // Only after lazy creation, asks the page to refresh its invite prize via the action
        // getInvitePrize; the page's reply is ignored.
        if (isLazyCreated()) {
            try {
                JSONObject object = new JSONObject();
                object.put("action", "getInvitePrize");
                mWebView.onApp2Js(object.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the register in onViewCreated, so
        // events stop arriving while the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @OnClick(R.id.btn_try_again)
    void onTryAgain() {
        loadUrl();
    }

    /**
     * Lets the host consume back presses: returns true after moving the web history back one step,
     * and false when the view is missing or has no history, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Delivered on the main thread because it touches the web view; it sends type, credits and
     * ownerPhone as JSON to the page handler getInviteCreditsDone and expects no reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInviteCreditsDoneEvent(Events.GetInviteCreditsDoneEvent event) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", event.type);
            object.put("credits", event.creditsInPoint);
            object.put("ownerPhone", event.ownerPhone);
            mWebView.callHandler("getInviteCreditsDone", object.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        mBtnTryAgain.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        // In test mode the cache and history are cleared before the first load, so the page is
        // fetched fresh.
        if (AdvancedSettingsManager.isTestMode()) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }

        loadUrl();

        // The client swaps visibility between the web view and the empty view: page start shows
        // the web view, an error shows the empty view, and each outcome is tracked.
        mWebView.setSuperJsWebViewClient(new SuperJsWebView.SuperJsWebViewClient() {
            @Override
            public void onPageStarted(SuperJsWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                Tracker.track("webInvitationLoad");
            }

            @Override
            public void onReceivedError(SuperJsWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                Tracker.track("webInvitationLoadResult", "result", "Fail", "reason", description);
            }

            @Override
            public void onPageFinished(SuperJsWebView view, String url) {
                super.onPageFinished(view, url);
                Tracker.track("webInvitationLoadResult", "result", "Ok");
            }
        });

        // Replies with the base init parameters from WebUtils; on JSONException no callback is
        // sent, so the page gets no answer.
        mWebView.registerHandler("getUserInfo", (data, function) -> {
            JSONObject object;
            try {
                object = WebUtils.getBaseInitParam(getActivity());
                function.onCallBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        mWebView.registerHandler("clickShare", this::onClickShare);
        mWebView.registerHandler("clickRewards", this::onClickRewards);
        mWebView.registerHandler("reloadCreditsWeb", this::onReloadCreditsWeb);
    }

    /**
     * Precedence: test mode wins, then the remote-config local flag, else production. For example,
     * test mode off and the flag true loads the local asset page.
     */
    private void loadUrl() {
        if (AdvancedSettingsManager.isTestMode()) {
            mWebView.loadUrl(INVITATION_URL_TEST);
        } else if (RemoteConfigManager.getInstance().shouldLoadWebviewLocalUrl()) {
            mWebView.loadUrl(INVITATION_URL_LOCAL);
        } else {
            mWebView.loadUrl(INVITATION_URL_PRODUCTION);
        }
    }

    /**
     * Expects JSON with a type field; optInt yields 0 if it is missing, and malformed JSON is only
     * logged, so no share sheet appears.
     */
    private void onClickShare(String data, CallBackFunction function) {
        StatisticalManager.getInstance().sendEvent(getActivity(), Integer.MAX_VALUE, "main_invite_click");
        try {
            JSONObject object = new JSONObject(data);
            int type = object.optInt("type");
            ShareUtils.showBottomSheetDialog(getActivity(),
                    new ShareConfig.Builder().setShareType(type).setScenario("invitationFragment").build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onClickRewards(String data, CallBackFunction function) {
        InvitationRewardsActivity.launch(getContext());
    }

    /**
     * Hands the request to other subscribers as a ReloadCreditsWebEvent; this fragment does not
     * reload anything itself.
     */
    private void onReloadCreditsWeb(String data, CallBackFunction function) {
        EventBus.getDefault().post(new Events.ReloadCreditsWebEvent());
    }

}
