/*
 * Shows a sized web window for rank awards, where the caller sets the height and side margins. The
 * awards string from the intent is kept in a field and returned to the page, along with the base
 * init parameters, when the page calls "getUserInfo".
 */
package global.juscall.android.windowactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cyvabex.util.Utils;

import global.juscall.android.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RankAwardWebWindowActivity extends BaseShowWebWindowActivity {
    public static final String EXTRA_AWARDS = "extra_awards";
    /**
     * Opaque string passed through unchanged from EXTRA_AWARDS to the page; it is null if the
     * extra was not supplied.
     */
    private String awards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the handler is registered, so a later "getUserInfo" call sees the value.
        awards = getIntent().getStringExtra(EXTRA_AWARDS);
        mWebView.registerHandler("getUserInfo", this::onGetUserInfo);
    }

    @Override
    public void onGetUserInfo(String s, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = WebUtils.getBaseInitParam(this);
            // The JSON result is the base init parameters from WebUtils.getBaseInitParam with one
            // extra "awards" key added.
            jsonObject.put("awards", awards);
            callBackFunction.onCallBack(jsonObject.toString());
        } catch (JSONException e) {
            // If building the JSON fails, the callback is never invoked, so the page receives no
            // reply.
            e.printStackTrace();
        }
    }

    /**
     * height is in pixels, and passing DEFAULT_HEIGHT (-1) gives full-parent height. The margins
     * are also pixels, applied left and right only.
     */
    public static void launch(Activity activity, String url, int height, int marginRight, int marginLeft, String awards) {
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(activity, RankAwardWebWindowActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_MARGIN_RIGHT, marginRight);
        intent.putExtra(EXTRA_MARGIN_LEFT, marginLeft);
        intent.putExtra(EXTRA_AWARDS, awards);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);

    }

}
