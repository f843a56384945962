package global.eztalk.android;

import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
 * Forgot password: the app verifies the number through Account Kit, whose stand-in is always
 * cancelled; the user stays on the login screen and the account keeps its password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetGoesToAccountKitAndACancelKeepsTheAccountAsItWas() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        AppFlow.startLoggedIn();
        Activity login = AccountFlow.open(BaseJTLoginActivity.ACTION);
        AccountFlow.type(login, R.id.et_country_code, "+44");
        AccountFlow.type(login, R.id.et_phone, "7400123456");
        tap(login, "Forgot password?");
        AccountFlow.accountKit(login);

        assertFalse(login.isFinishing());
        assertTrue(AccountFlow.tracked("loginAccountKitResult", "result=cancel"));
        assertNotEquals("+44)7400123456", MtcDelegate.getLoginedUser());
        // the stored password was cleared for the new one that never came
        assertEquals("", MtcUeDb.Mtc_UeDbGetPassword());

        AccountFlow.type(login, R.id.et_password, "pass1234");
        tap(login, "Log in");
        assertTrue(AppFlow.next() instanceof MainActivity);
        assertEquals("+44)7400123456", MtcDelegate.getLoginedUser());
    }
}
