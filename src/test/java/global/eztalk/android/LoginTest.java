package global.eztalk.android;

import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvabex.core.R;
import com.cyvabex.login.AccountFlow;
import com.cyvabex.login.BaseJTLoginActivity;
import com.cyvabex.login.BaseLaunchActivity;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with country code, number and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void knownAccountLogsInWhileAnUnknownNumberAndAWrongPasswordAreRefused() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        AppFlow.startLoggedIn();
        Activity login = AccountFlow.open(BaseJTLoginActivity.ACTION);
        assertTrue(login instanceof LoginActivity);
        AccountFlow.type(login, R.id.et_country_code, "+44");
        AccountFlow.type(login, R.id.et_phone, "7400123457");
        AccountFlow.type(login, R.id.et_password, "pass1234");
        tap(login, "Log in");
        assertEquals(Arrays.asList("Not signed up", "+44 7400 123457 has not signed up yet.", "Cancel", "Sign up"),
                AccountFlow.dialogTexts());
        AccountFlow.answer(DialogInterface.BUTTON_NEGATIVE);

        AccountFlow.type(login, R.id.et_phone, "7400123456");
        AccountFlow.type(login, R.id.et_password, "123");
        tap(login, "Log in");
        assertEquals("Please enter a password of 4 to 16 characters", ShadowToast.getTextOfLatestToast());
        AccountFlow.type(login, R.id.et_password, "wrong12");
        tap(login, "Log in");
        assertEquals(Arrays.asList("Log in failed", "Wrong password.", "OK"), AccountFlow.dialogTexts());
        AccountFlow.ok();
        // the main screen left open from the start takes the refusal as a server logout and
        // opens the launch screen behind this one
        assertEquals(BaseLaunchActivity.ACTION, AppFlow.nextIntent().getAction());

        AccountFlow.type(login, R.id.et_password, "pass1234");
        tap(login, "Log in");
        assertTrue(login.isFinishing());
        assertTrue(AppFlow.next() instanceof MainActivity);
        assertEquals(MtcDelegate.STATE_LOGINED, MtcDelegate.getState());
        assertEquals("+44)7400123456", MtcDelegate.getLoginedUser());
    }
}
