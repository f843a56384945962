package com.cyvabex.login;

import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Me tab of a phone account: change the password (the app's checks first); the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void passwordIsChangedAfterTheAppsChecks() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        AppFlow.startLoggedIn();
        Activity home = AccountFlow.logIn("+44", "7400123456", "pass1234");
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        assertTrue(texts(home).contains("+447400123456"));
        tap(home, "Change password");
        Activity screen = AppFlow.next();
        assertTrue(screen instanceof PasswordActivity);
        View oldPassword = screen.findViewById(R.id.old_password);
        View newPassword = screen.findViewById(R.id.new_password);

        AccountFlow.type(oldPassword, R.id.et_password, "pass9999");
        AccountFlow.type(newPassword, R.id.et_password, "pass5678");
        tap(screen, "OK");
        assertEquals("The old password is incorrect", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(oldPassword, R.id.et_password, "pass1234");
        AccountFlow.type(newPassword, R.id.et_password, "abc");
        tap(screen, "OK");
        assertEquals("Please set a new password", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(newPassword, R.id.et_password, "pass1234");
        tap(screen, "OK");
        assertEquals("The new password is the same as the old one", ShadowToast.getTextOfLatestToast());

        AccountFlow.type(newPassword, R.id.et_password, "pass5678");
        tap(screen, "OK");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // the server took it: the new password logs in
        assertTrue(AccountFlow.logIn("+44", "7400123456", "pass5678") instanceof MainActivity);
        assertEquals("+44)7400123456", MtcDelegate.getLoginedUser());
    }
}
