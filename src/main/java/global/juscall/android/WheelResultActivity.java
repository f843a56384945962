/*
 * Shows the result of a credit reward, either the amount won or a no-luck message, and on the
 * button press may show an interstitial before closing. launch packs the amount, tracker type,
 * origin code and two flags into the intent. onCreate lets initView read them back, maps the
 * origin to a tracker label and logs the screen. onShowAd tracks the click and, for wheel-style
 * origins, shows a loaded ad. onDestroy posts a completion event for origins 1001 and 1002 only.
 * mFrom therefore drives the tracker label, ad eligibility and which event is sent.
 */
package global.juscall.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.appbase.BaseTapJoySessionActivity;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.util.Utils;

import global.juscall.android.ad.AmberAds;
import global.juscall.android.main.Events;
import global.juscall.android.util.PrefUtils;

import org.greenrobot.eventbus.EventBus;

public class WheelResultActivity extends BaseTapJoySessionActivity {

    /**
     * These extra keys must stay identical between launch, which writes them, and initView, which
     * reads them.
     */
    private static final String EXTRA_GET_CREDITS_IN_POINT = "get_credits";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_TYPE = "type";
    /**
     * Origin codes passed as from; the wheel and task-centre origins are compared as the literals
     * 1001 and 1002 instead.
     */
    public static final int FROM_TASK_CENTER_CHECK_IN=3;
    public static final int FROM_CHECK_IN=4;
    private int mCreditInPoint;
    private int mFrom;
    private String mTrackerFrom;
    private String mType;
    private static final String EXTRA_FORCE_ADD = "forceAdd";
    private boolean mForceAdd;
    private static final String EXTRA_SHOW_TAOST = "showToast";
    private boolean mShowToast;

    @Override
    protected boolean portraitLocked() {
        return false;
    }

    @Override
    protected boolean themeEnabled() {
        return false;
    }

    /**
     * On non-tablet devices this locks the calling activity to portrait before starting, and the
     * caller keeps that orientation afterwards.
     */
    public static void launch(Activity activity, int pointToCredits, String trackerType, int from, boolean forceAdd, boolean showToast) {
        if (!Utils.isPad(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(activity, WheelResultActivity.class);
        intent.putExtra(EXTRA_GET_CREDITS_IN_POINT, pointToCredits);
        intent.putExtra(EXTRA_TYPE, trackerType);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FORCE_ADD, forceAdd);
        intent.putExtra(EXTRA_SHOW_TAOST, showToast);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_wheel_result);
        initView();

        // initView must run first because it sets mFrom. The mapping is 1001, also the default
        // when the extra is absent, to "wheel"; 1002 to "taskCenter"; and any other value,
        // including 3 and 4, to "checkin".
        if (mFrom == 1001) {
            mTrackerFrom = "wheel";
        } else if (mFrom == 1002) {
            mTrackerFrom = "taskCenter";
        } else {
            mTrackerFrom = "checkin";
        }
        Tracker.track("main_creditsResultCreate",
                "type", mType, "from", mTrackerFrom);
    }

    @Override
    protected void onDestroy() {
        // Wheel and task-centre results post their done event, and they do so before
        // super.onDestroy(). Check-in results post none.
        if (mFrom == 1001) {
            EventBus.getDefault().post(new Events.GetWheelCreditsDoneEvent());
        } else if (mFrom == 1002) {
            EventBus.getDefault().post(new Events.GetTaskCreditsDoneEvent(mType, mCreditInPoint));
        }
        super.onDestroy();
    }

    public void onShowAd(View v) {
        // The activity finishes whether or not an ad was shown.
        loadFullScreenAd();
        finish();
    }
   private void  loadFullScreenAd(){

       boolean isLoaded=false;
       // The wheel interstitial field stays null until the ad manager reports a load, and it is
       // reset to null on close, so a null field counts as not loaded.
       if (AmberAds.getInstance(this).amberInterstitialWheelAds!=null){
           isLoaded= AmberAds.getInstance(this).amberInterstitialWheelAds.isAdLoad();
       }
       Tracker.track("main_creditsresultclick",
               "type", mType, "from", mTrackerFrom ,"adLoaded",String.valueOf(isLoaded));
       // Check-in origins still log the click but never show an ad.
       if (mFrom==FROM_CHECK_IN||mFrom==FROM_TASK_CENTER_CHECK_IN){
           return;}
       if (isLoaded){
           AmberAds.getInstance(this).amberInterstitialWheelAds.showAd();
           // Each shown ad raises the stored count by one, for example from 2 to 3. The
           // rewarded-video callback in AmberAds resets it to 1.
           int num=PrefUtils.getWheelAdsDisplayNumber(this);
           PrefUtils.setWheelAdsDisplayNumber(this,num+1);

       }
   }

    private void initView() {
        // A missing origin falls back to the wheel, and a missing amount of 0 leads to the failure
        // layout below.
        mFrom = getIntent().getIntExtra(EXTRA_FROM, 1001);
        mCreditInPoint = getIntent().getIntExtra(EXTRA_GET_CREDITS_IN_POINT, 0);
        mType = getIntent().getStringExtra(EXTRA_TYPE);
        mForceAdd = getIntent().getBooleanExtra(EXTRA_FORCE_ADD, false);
        mShowToast = getIntent().getBooleanExtra(EXTRA_SHOW_TAOST, false);

        // Only a positive amount counts as a win. For example, 25 shows the formatted credits
        // text, the success background and a visible "25". Zero or a negative amount shows the
        // no-luck text and the fail background, and hides the count.
        boolean ok = mCreditInPoint > 0;

        View btnOk = findViewById(R.id.btn_ok);
        btnOk.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());

        TextView tv = (TextView) findViewById(R.id.tv_get_credits);
        tv.setText(ok ? getString(R.string.Get_credits_format, String.valueOf(mCreditInPoint)) : getString(R.string.No_luck_this_time));

        ImageView iv = (ImageView) findViewById(R.id.iv_bg);
        iv.setImageResource(ok ? R.drawable.bg_get_credits_ok : R.drawable.bg_get_credits_fail);

        TextView tvCredits = (TextView) findViewById(R.id.tv_credits);
        tvCredits.setText(String.valueOf(mCreditInPoint));
        tvCredits.setVisibility(ok ? View.VISIBLE : View.GONE);


    }

    private static void log(String message) {
        MtcLog.log("WheelResultActivity", message);
    }
}
