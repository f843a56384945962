package com.cyvabex.login;

import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.AppFlow;
import global.juscall.android.VerifyPhoneActivity;
import global.juscall.android.main.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Me tab, bind phone: a number that has an account is refused; a free one is confirmed on Account
 * Kit and bound, the user sets a password, and after logging out that number and password log in.
 */
@RunWith(RobolectricTestRunner.class)
// a phone-sized screen, tall enough for every row of the Me tab
@Config(qualifiers = "w411dp-h891dp")
public class BindPhoneTest {

    @Test
    public void freeNumberIsBoundAndLogsInWithTheNewPassword() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        Activity home = AppFlow.startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "Bind phone number");
        Intent bindIntent = AppFlow.nextIntent();
        ActivityController<VerifyPhoneActivity> controller =
                Robolectric.buildActivity(VerifyPhoneActivity.class, bindIntent).setup();
        Activity bind = controller.get();

        AccountFlow.type(bind, R.id.et_country_code, "+44");
        AccountFlow.type(bind, R.id.et_phone, "7400123456");
        tap(bind, "Continue");
        assertEquals(Arrays.asList("Already signed up", "OK"), AccountFlow.dialogTexts());
        AccountFlow.ok();

        AccountFlow.type(bind, R.id.et_phone, "7400123457");
        tap(bind, "Continue");
        AccountFlow.accountKit(bind);
        assertTrue(bind.isFinishing());
        Activity password = AppFlow.next();
        assertTrue(password instanceof PasswordActivity);
        AccountFlow.type(password.findViewById(R.id.new_password), R.id.et_password, "pass5678");
        tap(password, "OK");
        assertEquals("Password set", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        shadowOf(home).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        AppFlow.idle();
        assertTrue(texts(home).contains("+447400123457"));
        tap(home, "Log out");
        AccountFlow.answer(DialogInterface.BUTTON_POSITIVE);
        // the app restarts into the launch flow, which logs in anonymously again (LogoutTest)
        for (int i = 0; i < 3; i++) {
            AppFlow.next();
        }
        assertTrue(AccountFlow.logIn("+44", "7400123457", "pass5678") instanceof MainActivity);
        assertEquals("+44)7400123457", MtcDelegate.getLoginedUser());
    }
}
