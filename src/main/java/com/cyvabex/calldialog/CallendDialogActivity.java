/*
 * Activity shown after a call ends that displays the dialed number or contact name, the call time,
 * the current time and the amount saved, and offers call back, text message, earn points and close
 * actions. onCreate sets up the window and views and may award a free credit, while onResume
 * resolves the number that the click handlers and permission results later use and puts a shared
 * ad into the banner slot. The static LackofBalanceDialog.isCallFromApp flag and
 * Constant.phoneNumber are shared with other code and are cleared here once used. Permission
 * request codes 0 and 99 are both answered in onRequestPermissionsResult: 0 comes from the
 * callback action and 99 from LackofBalanceDialog when this activity hosts it.
 */
package com.cyvabex.calldialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amber.lib.statistical.StatisticalManager;
import com.google.android.gms.ads.AdView;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.core.R;
import com.cyvabex.listen.Constant;
import com.cyvabex.sdk.MtcCallDelegate;
import com.umeng.analytics.MobclickAgent;

import global.juscall.android.ad.AmberAds;
import global.juscall.android.main.Events;
import global.juscall.android.main.MainActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.purchase.PaymentManager;
import global.juscall.android.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionUtils;

/**
 * Dialog-style activity showing the details of the call that just ended
 */
public class CallendDialogActivity extends Activity implements View.OnClickListener {

    private TextView number, date, calltime, savemoney;
    private LinearLayout callBack, message, point;
    private RelativeLayout close;
    /**
     * Launch intent, read in initView for the saving, call time and credit flag, and again in
     * onResume for the number and name.
     */
    private Intent mintent;
    /**
     * Label shown in the number view and passed along when calling back; falls back to mNumber
     * when the intent has no name.
     */
    private String name;
    /**
     * Number that every action dials or texts; it is set in onResume, so it is null until the
     * first resume.
     */
    private String mNumber;
    private AdView mAdView;
    private FrameLayout mAdsLayout;
    private ImageView mIvBgSeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.systemUiVisibility = View.STATUS_BAR_HIDDEN;
        getWindow().setAttributes(params);
        setContentView(R.layout.activity_call_ended_dialog);
        initView();

        StatisticalManager.getInstance().sendEvent(this, Integer.MAX_VALUE, "call_result_PV");

        // The ad container and placeholder are looked up here because onResume and onPause both
        // use mAdsLayout and would hit a null field otherwise.
        initAds();
    }

    private void initAds(){
        mAdsLayout = (FrameLayout) findViewById(R.id.cl_banner_ads);
        mIvBgSeat = (ImageView) findViewById(R.id.iv_ads_seat);
    }

    /**
     * Binds the views and click listeners, fills in the saving, call time and current time from
     * the launch intent, then applies the daily free-credit rule.
     */
    private void initView() {

        mintent = getIntent();
        number = (TextView) findViewById(R.id.tv_callend_dialog_number);
        date = (TextView) findViewById(R.id.tv_callend_dialog_date);
        calltime = (TextView) findViewById(R.id.tv_callend_dialog_calltime);
        savemoney = (TextView) findViewById(R.id.tv_callend_dialog_savemoney);
        callBack = (LinearLayout) findViewById(R.id.ll_callend_dialog_callback);
        message = (LinearLayout) findViewById(R.id.ll_callend_dialog_message);
        point = (LinearLayout) findViewById(R.id.ll_callend_dialog_points);
        close = (RelativeLayout) findViewById(R.id.iv_callend_dialog_close);

        callBack.setOnClickListener(this);
        message.setOnClickListener(this);
        point.setOnClickListener(this);
        close.setOnClickListener(this);

        // A double extra makes getStringExtra return null, so it lands here; with no extra at all
        // the amount is 0. For example, 0.5 shows as "$ 0.50" followed by the resource text.
        if (mintent.getStringExtra("savemoney") == null) {
            savemoney.setText("$ "+String.format(Locale.US, "%.2f", mintent.getDoubleExtra("savemoney", 0)) + getResources().getString(R.string.saved_on_the_last_call));
        } else {
            savemoney.setText(mintent.getStringExtra("savemoney"));
        }
        calltime.setText(mintent.getStringExtra("calltime"));
        // The pattern uses the device's default locale, unlike the saving amount above, which is
        // fixed to Locale.US.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd  HH:mm:ss");    //设置时间格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date.setText(sDateFormat.format(curDate));

        // reset the daily credit counter when the day changes
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");    //设置时间格式
        // The day key holds month and day only; when it differs from the stored key, the stored
        // key is replaced and the per-day credit count goes back to 0, so the limit below counts
        // credits per day.
        String s_date = sdf.format(curDate);
        if(!s_date.equals(PrefUtils.getDate(this))) {
            PrefUtils.setDate(this, s_date);
            PrefUtils.setAddCreditByCallTimesLimit(this, 0);
        }

        Log.d("hjb", "initView: "+PrefUtils.getAddCreditByCallTimesLimit(this)+PrefUtils.getDate(this));

        // A credit is awarded only when the intent carries isQuickin=true, the call went through
        // an app dial path that set isCallFromApp, and fewer than 10 credits were recorded today;
        // with a count of 9 one more is granted, with 10 none. The toast appears right away,
        // before the record result arrives.
        if((mintent.getBooleanExtra("isQuickin", false) && LackofBalanceDialog.isCallFromApp )
                && PrefUtils.getAddCreditByCallTimesLimit(this) < 10){
            addCredit();
            Toast.makeText(this, getResources().getString(R.string.toast_recived_points), Toast.LENGTH_LONG).show();
        }
        // The flag is cleared whether or not a credit was given, so the same app-placed call
        // cannot award a credit again on a later screen.
        LackofBalanceDialog.isCallFromApp = false;
    }


    /**
     * Resolves the number in order: the launch extra, then Constant.phoneNumber if the extra is
     * empty or the literal text "null"; with neither, the screen finishes.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Kept once set, so a later resume does not read the intent again.
        if (TextUtils.isEmpty(mNumber)) {
            mNumber = mintent.getStringExtra("number");
        }

        if(TextUtils.isEmpty(mNumber) || "null".equals(mNumber)){
            mNumber = Constant.phoneNumber;
        }

        if (TextUtils.isEmpty(mNumber) || "null".equals(mNumber)) {
            // finish() does not return early; the rest of onResume still runs with the empty
            // number.
            CallendDialogActivity.this.finish();
        } else {
            // Clearing the shared number once it is used keeps a later screen from picking up this
            // call's number.
            Constant.phoneNumber = "";
        }

        name = mintent.getStringExtra("name") == null? mNumber : mintent.getStringExtra("name");

        number.setText(name);

        // The shared ad is shown only when AmberAds reports a load and holds a native or banner
        // ad; the native ad wins when both exist, otherwise the placeholder image takes the slot.
        if(AmberAds.getInstance(this).isLoaded
                && (AmberAds.getInstance(this).mBannerAds != null
                || AmberAds.getInstance(this).amberNativeAd != null)){
            mAdsLayout.setVisibility(View.VISIBLE);
            mIvBgSeat.setVisibility(View.GONE);
            // Clearing first keeps a second ad from stacking on top of one added on an earlier
            // resume.
            mAdsLayout.removeAllViews();
            if(AmberAds.getInstance(this).amberNativeAd != null){
                View adView = AmberAds.getInstance(this).amberNativeAd.createAdView(mAdsLayout);
                AmberAds.getInstance(this).amberNativeAd.renderAdView(adView);
                mAdsLayout.addView(adView);
            }else {
                mAdsLayout.addView(AmberAds.getInstance(this).mBannerAds);
            }
        }else {
            mIvBgSeat.setVisibility(View.VISIBLE);
            mAdsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_callend_dialog_callback) {
            // The balance check runs in CreditManager; the listener passed in holds the call step
            // itself.
            CreditManager.checkBalanceAndShowCall(CallendDialogActivity.this, mNumber, 0, new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The call needs RECORD_AUDIO; without it, permission is requested with code 0
                    // and onRequestPermissionsResult repeats this call step once it is granted.
                    if (PermissionUtils.hasSelfPermissions(CallendDialogActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        Intent mintent = new Intent(CallendDialogActivity.this, MainActivity.class);
                        startActivity(mintent);
                        MtcCallDelegate.call(CallendDialogActivity.this, mNumber, MtcUser.Mtc_UserFormUri(1, mNumber), name, false, "Callend");
                        StatisticalManager.getInstance().sendEvent(CallendDialogActivity.this, Integer.MAX_VALUE, "call_result_click_callback");
                        CallendDialogActivity.this.finish();
                    } else {
                        ActivityCompat.requestPermissions(CallendDialogActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    }
                }
            }, name);

        } else if (id == R.id.ll_callend_dialog_message) {
            // ACTION_SENDTO with an smsto: URI opens a message composer addressed to mNumber.
            Intent sendsms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mNumber));
            startActivity(sendsms);
            StatisticalManager.getInstance().sendEvent(CallendDialogActivity.this, Integer.MAX_VALUE, "call_result_click_sendmsg");
            CallendDialogActivity.this.finish();

        } else if (id == R.id.ll_callend_dialog_points) {
            // The event is posted before MainActivity starts, and the screen closes after each
            // action.
            EventBus.getDefault().post(new Events.MainShowCreditsTabEvent());
            Intent mintent = new Intent(CallendDialogActivity.this, MainActivity.class);
            startActivity(mintent);
            StatisticalManager.getInstance().sendEvent(CallendDialogActivity.this, Integer.MAX_VALUE, "call_result_click_point");
            CallendDialogActivity.this.finish();

        } else if (id == R.id.iv_callend_dialog_close) {
            CallendDialogActivity.this.finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        // The ad view comes from the shared AmberAds instance, and a View that already has a
        // parent cannot be added to another layout, so it is detached here to be free for the next
        // onResume.
        mAdsLayout.removeAllViews();
        MobclickAgent.onPause(CallendDialogActivity.this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 99 is requested by LackofBalanceDialog with this activity as host; on grant this
        // dials mNumber through the system dialer and sets isCallFromApp just as the dialog's own
        // call path does. On denial nothing happens and the screen stays open.
        if (requestCode == 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mNumber)));
                LackofBalanceDialog.isCallFromApp = true;
                finish();
            }
        }
        // Code 0 comes from the callback action; on grant this runs the same call step the click
        // would have run.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent mintent = new Intent(this, MainActivity.class);
                startActivity(mintent);
                MtcCallDelegate.call(this, mNumber, MtcUser.Mtc_UserFormUri(1, mNumber), name, false, "Callend");
                finish();
            }
        }
    }

    /**
     * Records a free payment of 0.001 under "rewardedVideo" and reports the result as
     * add_credit_by_call; only a successful record increments the day's counter, so failures don't
     * use up the daily limit of 10.
     */
    public void addCredit(){

        PaymentManager.recordFreePayment("rewardedVideo", 0.001f, new PaymentManager.RecordListener() {
            @Override
            public void onRecordOk() {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "ok");
                StatisticalManager.getInstance().sendEvent(CallendDialogActivity.this, Integer.MAX_VALUE, "add_credit_by_call", map);
                // A read-then-write increment of the stored count, so a count of 3 becomes 4.
                PrefUtils.setAddCreditByCallTimesLimit(CallendDialogActivity.this, PrefUtils.getAddCreditByCallTimesLimit(CallendDialogActivity.this)+1);
            }

            @Override
            public void onRecordFailed() {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "fail");
                StatisticalManager.getInstance().sendEvent(CallendDialogActivity.this, Integer.MAX_VALUE, "add_credit_by_call", map);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the shared ad as used, so the next onResume shows the placeholder unless isLoaded
        // is set to true again.
        AmberAds.getInstance(this).isLoaded = false;
    }
}
