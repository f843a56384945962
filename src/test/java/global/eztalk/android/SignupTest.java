package global.eztalk.android;

import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.calldialog.CallDialogActivity;
import com.cyvabex.core.R;
import com.cyvabex.login.AccountFlow;
import com.cyvabex.login.BaseJTSignupActivity;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign up a new number with a password: the user confirms the number on Account Kit, the app
 * creates the account, logs in and opens the main screen, which offers the new account its first call.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Test
    public void newNumberIsVerifiedSignedUpAndLoggedIn() {
        AppFlow.startLoggedIn();
        Activity signup = signUp("7400 123456");
        assertTrue(signup instanceof SignupActivity);
        AccountFlow.accountKit(signup);

        assertTrue(AccountFlow.tracked("signupAccountKitResult", "result=Ok"));
        assertTrue(signup.isFinishing());
        assertTrue(AppFlow.next() instanceof MainActivity);
        // a new account on a device whose guide was seen: the first-open call dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialogActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MtcDelegate.STATE_LOGINED, MtcDelegate.getState());
        assertEquals("+44)7400123456", MtcDelegate.getLoginedUser());
    }

    static Activity signUp(String number) {
        Activity signup = AccountFlow.open(BaseJTSignupActivity.ACTION);
        AccountFlow.type(signup, R.id.et_country_code, "+44");
        AccountFlow.type(signup, R.id.et_phone, number);
        AccountFlow.type(signup, R.id.et_password, "pass1234");
        tap(signup, "Sign up");
        return signup;
    }
}
