package com.cyvabex.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.AppFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * A new account made through the app: sign-up screen, SMS code, main screen. The user ends
     * logged in with it on the main screen, which is returned.
     */
    public static Activity signUp(String countryCode, String number, String password) {
        Activity signup = open(BaseJTSignupActivity.ACTION);
        type(signup, R.id.et_country_code, countryCode);
        type(signup, R.id.et_phone, number);
        type(signup, R.id.et_password, password);
        signup.findViewById(R.id.btn_next).performClick();
        AppFlow.idle();
        ok();
        Activity verify = AppFlow.next();
        type(verify, R.id.et_verification_code, smsCode());
        verify.findViewById(R.id.btn_next).performClick();
        AppFlow.idle();
        return AppFlow.next();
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
