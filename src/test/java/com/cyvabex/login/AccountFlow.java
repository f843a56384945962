package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.core.R;
import com.facebook.accountkit.ui.AccountKitActivity;

import global.juscall.android.AppFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the user does on the account screens: type, answer dialogs, read the SMS that arrives. */
public final class AccountFlow {

    private AccountFlow() {
    }

    /** Opens a screen by its action, as the app itself does. */
    public static Activity open(String action) {
        return AppFlow.start(new Intent(action).setPackage(AppFlow.app().getPackageName()));
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The dialog shown last, still open. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog closed", dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** The texts that the dialog shown last shows. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public static void answer(int which) {
        dialog().getButton(which).performClick();
        AppFlow.idle();
    }

    public static void ok() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * An account that already exists on the server for the phone (e.g. "+447400123456"): the cloud
     * makes it as for any device, with a code sent to that number.
     */
    public static void accountOnServer(String phone, String password) {
        MtcUe.Mtc_UeRequestAuthCode(0, 0, 1, phone, 600, 0, "sms", null);
        MtcUe.Mtc_UeCreateWithAuthCode(0, smsCode(), 1, phone, password);
        AppFlow.idle();
    }

    /** Logs in on the login screen, as the launch screen opens it; returns the main screen. */
    public static Activity logIn(String countryCode, String number, String password) {
        Activity login = open(BaseJTLoginActivity.ACTION);
        type(login, R.id.et_country_code, countryCode);
        type(login, R.id.et_phone, number);
        type(login, R.id.et_password, password);
        AppFlow.tap(login, "Log in");
        return AppFlow.next();
    }

    /**
     * The Account Kit screen that the app opened last: it runs, and the system hands its result
     * back to the screen that asked for it.
     */
    public static void accountKit(Activity from) {
        Intent kit = AppFlow.nextIntent();
        assertNotNull("no screen opened", kit);
        assertEquals(AccountKitActivity.class.getName(), kit.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AccountKitActivity.class, kit).setup().get();
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(kit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppFlow.idle();
    }

    /** True if the app tracked the event with these parameters (e.g. "result=cancel"). */
    public static boolean tracked(String event, String param) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("event " + event + " ") && item.msg.contains(param)) {
                return true;
            }
        }
        return false;
    }

    /** The code of the last SMS (or call) that the cloud sent. */
    public static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("MtcSms");
        assertTrue("no SMS arrived", !sms.isEmpty());
        Matcher m = Pattern.compile("\\b\\d{6}\\b").matcher(sms.get(sms.size() - 1).msg.split(": ", 2)[1]);
        assertTrue(m.find());
        return m.group();
    }
}
