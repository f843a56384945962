/*
 * Shows the check-in page in a SuperJsWebView and reports page loads and user outcomes to Tracker.
 * It hands any earned credits back to the calling activity as its result. The page talks back
 * through two JS handlers. getCheckinCredits parses a JSON payload and, when the uri matches the
 * current user, sets RESULT_OK with credits and type and finishes. finishWeb closes the screen
 * with no result. launch prepares the caller's orientation and starts this activity for a result.
 */
package global.juscall.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.CheckInTracker;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

import global.juscall.android.base.BaseWebViewActivity;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.webview.SuperJsWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInActivity extends BaseWebViewActivity {

    @BindView(R.id.webView)
    SuperJsWebView mWebView;

    /**
     * On devices that are not pads, the caller is switched to portrait before the start. The
     * caller gets RESULT_OK with "extra_credits" and "extra_type" only through launchWheelResult.
     */
    public static void launch(Activity activity, int requestCode) {
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activity.startActivityForResult(new Intent(activity, CheckInActivity.class), requestCode);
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
    protected int getLayoutId() {
        return R.layout.activity_checkin;
    }

    @Override
    protected SuperJsWebView getWebView() {
        return mWebView;
    }

    /**
     * The show event is tracked once for each creation of the activity, including re-creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Tracker.track("main_checkinshow");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is tracked as a cancel after super handles it, and no result is set on this path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Tracker.track("main_checkInShowResult", "result", "cancel");
    }

    /**
     * Load start, load errors and load finish each send their own event. The two JS handler names
     * map to the methods below.
     */
    private void initViews() {
        mWebView.setSuperJsWebViewClient(new SuperJsWebView.SuperJsWebViewClient() {
            @Override
            public void onPageStarted(SuperJsWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Tracker.track("webCheckinLoad");
            }

            @Override
            public void onReceivedError(SuperJsWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Tracker.track("webCheckinLoadResult", "result", "Fail", "reason", description);
            }

            @Override
            public void onPageFinished(SuperJsWebView view, String url) {
                super.onPageFinished(view, url);
                Tracker.track("webCheckinLoadResult", "result", "Ok");
            }
        });
        mWebView.registerHandler("getCheckinCredits", this::onGetCheckinCredits);
        mWebView.registerHandler("finishWeb", this::onFinishWeb);
    }

    /**
     * optInt and optString fall back to 0 and an empty string when a key is missing. Example:
     * {"uri": current uri, "credits": 20, "type": "t"} finishes with extras 20 and "t". A uri that
     * doesn't match leaves the activity open, and malformed JSON is only logged.
     */
    private void launchWheelResult(String data) {
        try {
            log("launchWheelResult data:" + data);
            JSONObject jsonObject = new JSONObject(data);
            String uri = jsonObject.optString("uri");
            if (TextUtils.equals(uri, MtcExtUtils.getMtcUri())) {
                int credits = jsonObject.optInt("credits");
                String type = jsonObject.optString("type");
                CheckInTracker.trackerCheckIn(credits);
                Tracker.track("checkInResult", "type", type, "credits", String.valueOf(credits));
                Intent intent = new Intent();
                intent.putExtra("extra_credits", credits);
                intent.putExtra("extra_type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (JSONException e) {
            log("launchWheelResult error : json " + data);
        }
    }

    /**
     * The Ok event is tracked before parsing, so it is recorded even when launchWheelResult
     * rejects the payload. The callback function is not invoked.
     */
    private void onGetCheckinCredits(String data, CallBackFunction function) {
        Tracker.track("main_checkInShowResult", "result", "Ok");
        launchWheelResult(data);
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    private void onFinishWeb(String data, CallBackFunction function) {
        Tracker.track("main_checkInShowResult", "result", "close");
        finish();
    }

    @Override
    protected String getTag() {
        return "CheckInActivity";
    }

    /**
     * The test and local URLs both point at the same bundled asset page.
     */
    @Override
    protected String getTestUrl() {
        return "file:///android_asset/index.html#/checkin";
    }

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/index.html#/checkin";
    }

    @Override
    protected String getProductionUrl() {
        return "https://app.example/app/credit/#/checkin";
    }
}
