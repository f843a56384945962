package com.cyvabex.login;

import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.eztalk.android.LaunchActivity;
import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Me tab: log out of a phone account; the app restarts into the launch flow. */
@RunWith(RobolectricTestRunner.class)
// a phone-sized screen, tall enough for every row of the Me tab
@Config(qualifiers = "w411dp-h891dp")
public class LogoutTest {

    @Test
    public void logOutGoesBackToTheLaunchFlow() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        AppFlow.startLoggedIn();
        Activity home = AccountFlow.logIn("+44", "7400123456", "pass1234");
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "Log out");
        assertEquals(Arrays.asList("Log out now?", "Cancel", "Log out"), AccountFlow.dialogTexts());
        AccountFlow.answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(home.isFinishing());
        Activity restarted = AppFlow.next();
        assertTrue(restarted instanceof MainActivity);
        assertTrue(restarted.isFinishing());
        assertTrue(AppFlow.next() instanceof LaunchActivity);
        // the launch screen logs in anonymously at once
        assertTrue(AppFlow.next() instanceof MainActivity);
        assertEquals(MtcDelegate.STATE_LOGINED, MtcDelegate.getState());
        assertTrue(MtcDelegate.getLoginedUser().startsWith("3)"));
    }
}
