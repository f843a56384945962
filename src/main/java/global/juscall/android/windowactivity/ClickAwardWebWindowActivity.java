/*
 * Extends the web window so the page can claim a click award. The page calls "getClickAward" with
 * JSON holding awardCredit. That point amount is converted to dollars and recorded as a
 * "juscallClickAd" payment, and the listener shows a toast and logs a tracking event on success,
 * or only logs the event on failure. The inherited "finishWeb" handler stays registered alongside
 * it.
 */
package global.juscall.android.windowactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.analytics.Tracker;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;

import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickAwardWebWindowActivity extends BaseShowWebWindowActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, which is where mWebView is bound and the page load
        // begins.
        mWebView.registerHandler("getClickAward", this::onGetClickAward);
    }

    public void onGetClickAward(String data, CallBackFunction callBack) {
        try {
            JSONObject jo = new JSONObject(data);
            // For data {"awardCredit":50} this yields 50, which is later tracked as the string
            // "50". A missing or non-numeric key throws JSONException, so no payment is recorded.
            int awardCredit = jo.getInt("awardCredit");
            PaymentManager.recordWheelPayment("juscallClickAd", CreditManager.convertPointToDollar(awardCredit), new PaymentManager.RecordListener() {
                @Override
                public void onRecordOk() {
                    log("onRecordOk");
                    ToastUtils.showNorToast(ClickAwardWebWindowActivity.this, R.string.Add_free_credits_successfully);
                    Tracker.track("clickAward", "type",String.valueOf(awardCredit),"from","recordOk");
                }

                @Override
                public void onRecordFailed() {
                    log("onRecordFailed");
                    Tracker.track("clickAward", "type",String.valueOf(awardCredit),"from","recordFailed");
                }
            });
        } catch (JSONException e) {
            // On malformed data the error is only printed, and neither the toast nor any tracking
            // event happens.
            e.printStackTrace();
        }
    }

    public static void launch(Activity activity, String url) {
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(activity, ClickAwardWebWindowActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // The activity is started without a result and passes no bonus award, so the base onCreate
        // falls back to 0 and full-parent sizing. CLEAR_TOP with SINGLE_TOP reuses an existing
        // instance at the top of the task instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected String getTag() {
        return "ClickAwardWebWindowActivity";
    }

}
