/*
 * Dialog shown when the balance is too low for an outgoing call, offering to earn credits or to
 * call anyway through the system dialer. The host activity must be given through setActivity
 * before either button is tapped, since both buttons use it to start activities or to request
 * permission; the number to dial sits in a static field set by setNumber. Dialing sets the static
 * isCallFromApp flag, which CallendDialogActivity reads to decide on a free credit. When the host
 * is CallendDialogActivity, both actions finish it, and a CALL_PHONE request made here with code
 * 99 is answered there.
 */
package com.cyvabex.calldialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.core.R;

import global.juscall.android.main.Events;
import global.juscall.android.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog to show when customer`s balance can`t support call out
 */
public class LackofBalanceDialog extends Dialog {
    private TextView earn, yes;
    /**
     * Shared by every instance and by CallendDialogActivity, which resets it after reading it.
     */
    public static boolean isCallFromApp = false;

    private Activity activity;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static, so the last number set applies to every instance.
     */
    public static String number;
    public static void setNumber(String number) {
        LackofBalanceDialog.number = number;
    }

    public LackofBalanceDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LackofBalanceDialog(Context context) {
        super(context);
    }

    public LackofBalanceDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lackofbalance);

        StatisticalManager.getInstance().sendEvent(getContext(), Integer.MAX_VALUE, "main_coinslack");

        // 点击赚取积分
        earn = (TextView) findViewById(R.id.tv_dialog_lackofbalance_earn);
        earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LackofBalanceDialog.this.dismiss();
                EventBus.getDefault().post(new Events.MainShowCreditsTabEvent());
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                StatisticalManager.getInstance().sendEvent(getContext(), Integer.MAX_VALUE, "lack_balance_dialog_click_earn");
                // Only the call-end screen is closed; any other host stays open behind
                // MainActivity.
                if(activity instanceof CallendDialogActivity){
                    activity. finish();
                }
            }
        });
        yes = (TextView) findViewById(R.id.tv_dialog_lackofbalance_yes);

        // 点击继续呼叫
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LackofBalanceDialog.this.dismiss();
                StatisticalManager.getInstance().sendEvent(getContext(), Integer.MAX_VALUE, "lack_balance_dialog_click_call");
                // Without CALL_PHONE, permission is requested on the host with code 99 and no call
                // is made here; the host's result handler decides what happens next.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 99);
                } else {
                    call();
                    if(activity instanceof CallendDialogActivity){
                        activity. finish();
                    }
                }
            }
        });

    }

    /**
     * Starts ACTION_CALL with a tel: URI built from the static number, which needs CALL_PHONE
     * granted, and marks the call as placed from the app.
     */
    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        getContext().startActivity(intent);
        isCallFromApp = true;
    }

}
