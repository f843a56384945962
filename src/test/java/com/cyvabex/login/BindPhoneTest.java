package com.cyvabex.login;

import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;

import global.juscall.android.AppFlow;
import global.juscall.android.VerifyPhoneActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Me tab, bind phone: a number that has an account is refused; a free one goes to Account Kit,
 * whose stand-in is always cancelled, so nothing is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void signedUpNumberIsRefusedAndAFreeOneGoesToAccountKit() {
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
        assertFalse(bind.isFinishing());

        // the user leaves the screen: the number it held is not kept
        bind.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(home).receiveResult(bindIntent, shadowOf(bind).getResultCode(), null);
        AppFlow.idle();
        assertEquals("", MtcUeDb.Mtc_UeDbGetPhone());
        assertTrue(texts(home).contains("Bind phone number"));
        assertFalse(texts(home).contains("Change password"));
    }
}
