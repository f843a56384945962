package global.eztalk.android;

import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.core.R;
import com.cyvabex.login.AccountFlow;
import com.cyvabex.login.BaseJTLoginActivity;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password: the user confirms the number on Account Kit; the app fetches the account's
 * password and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void verifiedNumberFetchesThePasswordAndLogsIn() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        AppFlow.startLoggedIn();
        Activity login = AccountFlow.open(BaseJTLoginActivity.ACTION);
        AccountFlow.type(login, R.id.et_country_code, "+44");
        AccountFlow.type(login, R.id.et_phone, "7400123456");
        tap(login, "Forgot password?");
        AccountFlow.accountKit(login);

        assertTrue(AccountFlow.tracked("loginAccountKitResult", "result=Ok"));
        assertEquals("pass1234", MtcUeDb.Mtc_UeDbGetPassword());
        assertTrue(login.isFinishing());
        assertTrue(AppFlow.next() instanceof MainActivity);
        assertEquals(MtcDelegate.STATE_LOGINED, MtcDelegate.getState());
        assertEquals("+44)7400123456", MtcDelegate.getLoginedUser());
    }
}
