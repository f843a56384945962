package com.cyvabex.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import com.cyvabex.calldialog.CallendDialogActivity;
import com.cyvabex.core.R;

import global.juscall.android.ad.AmberAds;
import global.juscall.android.util.ConfigUtils;

/**
 * State lives in static fields because each broadcast gets a fresh receiver. mState holds
 * TelephonyManager call states. mAction is -1 for none, 0 after off-hook straight from idle, and 1
 * after ringing was answered.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
        private static int mState;
    private static String calloutNumber;
    private static String incomeNumber;
    private static long startTime;
    private static long endTime;
    private static int mAction = -1;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        String resultData = getResultData();

        // A missing state becomes "" because switching on a null String throws; "" matches no
        // case.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE) == null ? "" : intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        switch (state) {
            case "IDLE":
               {
                   // Ringing followed directly by idle means the call was never taken off-hook, so
                   // a missed-call dialog is shown.
                   if (mState == TelephonyManager.CALL_STATE_RINGING){
                       // On P and later the dialog appears only with listener access, and the
                       // listener is rebound first if it is not bound.
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                           boolean notificationEnable = NLSDelegate.getInstance().isNotificationEnable(context);
                           if (notificationEnable) {
                               if (!NLSDelegate.getInstance().isBindService()) {
                                   NLSDelegate.getInstance().rebindService(context, com.cyvabex.listen.NotificationListenerService.class);
                               }
                               Intent missedCallIntent = new Intent(context, CallendDialogActivity.class);
                               missedCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               missedCallIntent.putExtra("number", incomeNumber);
                               missedCallIntent.putExtra("calltime", context.getResources().getString(R.string.missed_call));
                               missedCallIntent.putExtra("savemoney", context.getResources().getString(R.string.missed_call_notice));
                               startActivity(context, missedCallIntent, incomeNumber);
                           }
                       } else {
                           Intent missedCallIntent = new Intent(context, CallendDialogActivity.class);
                           missedCallIntent.putExtra("number", incomeNumber);
                           missedCallIntent.putExtra("calltime", context.getResources().getString(R.string.missed_call));
                           missedCallIntent.putExtra("savemoney", context.getResources().getString(R.string.missed_call_notice));
                           startActivity(context, missedCallIntent, incomeNumber);
                       }
                   }
                    // A call that went off-hook without ringing is timed from off-hook to now.
                    if (mAction == 0){
                        endTime = System.currentTimeMillis();
                        calloutNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        Intent intent1 = new Intent(context, CallendDialogActivity.class);
                        intent1.putExtra("number", calloutNumber);
                        // Adds 0.01 per started minute: 61 s gives 2 minutes and "0.02".
                        intent1.putExtra("savemoney", context.getResources().getString(R.string.save_money) + String.format(Locale.US, "%.2f", getCallMinutes() * 0.01));
                        intent1.putExtra("calltime", getCallTime());
                        if (ConfigUtils.APP_ENTER_METHOD){
                            // Set only when the config switch is on and the call lasted over 5 s.
                            if (endTime-startTime>5000){
                                intent1.putExtra("isQuickin",true);
                            }
                        }
                        startActivity(context, intent1, calloutNumber);
                        // Reset so a later idle broadcast does not show the dialog again.
                        mAction = -1;
                    }
                    mState = TelephonyManager.CALL_STATE_IDLE;
                }
                    break;

            case "RINGING":
                // A banner is loaded or requested as soon as ringing starts, before any dialog.
                if (AmberAds.getInstance(context).mAmberBannerManager != null) {
                    AmberAds.getInstance(context).LoadRequestBannerAds();
                }else {
                    AmberAds.getInstance(context).RequestBannerAds(context, context.getString(R.string.amber_ad_result_id));
                }

                mState = TelephonyManager.CALL_STATE_RINGING;
                // Same key as EXTRA_INCOMING_NUMBER; the value may be null.
                incomeNumber = intent.getStringExtra("incoming_number");
                break;
            case "OFFHOOK":
                {
                    // Off-hook from idle starts timing. Off-hook after ringing only sets mAction
                    // 1, which shows no dialog on idle.
                    if (mState==TelephonyManager.CALL_STATE_IDLE){
                        if(AmberAds.getInstance(context).mAmberBannerManager != null) {
                            if (!AmberAds.getInstance(context).isLoaded){
                                AmberAds.getInstance(context).LoadRequestBannerAds();
                            }
                        }else {
                            AmberAds.getInstance(context).RequestBannerAds(context, context.getString(R.string.amber_ad_result_id));
                        }

                        mAction = 0;
                        startTime = System.currentTimeMillis();
                    }
                    if (mState==TelephonyManager.CALL_STATE_RINGING){
                        mAction = 1;
                    }
                   mState = TelephonyManager.CALL_STATE_OFFHOOK;
                }
                break;
        }


        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
        }
    }
    /**
     * Rounds up to whole seconds, then to whole minutes: 61500 ms gives 62 s and 2; exactly 120000
     * ms gives 2; 0 gives 0.
     */
    public long getCallMinutes(){
        long callMillis = endTime-startTime;
        long callMin = callMillis/1000;
            if (callMillis%1000>0){
                callMin ++;
            }
            if (callMin%60!=0){
                return callMin/60+1;
            }else {
                return callMin/60;
            }
    }
    /**
     * Truncates to whole seconds: 61500 ms gives "1m1s".
     */
    public String getCallTime(){
        long callMillis = endTime-startTime;
        long callSecond = (callMillis/1000);
        return callSecond/60+"m"+callSecond%60+"s";
    }

    /**
     * Replaces any earlier flags with NEW_TASK, needed to start an activity from a non-activity
     * context. Launch failures are logged and dropped.
     */
    private void startActivity(Context context, Intent intent, String phoneNumber) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            Log.i("zdf",e.getMessage());
        }
    }

}
