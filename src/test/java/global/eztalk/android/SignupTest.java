package global.eztalk.android;

import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.core.R;
import com.cyvabex.login.AccountFlow;
import com.cyvabex.login.BaseJTSignupActivity;
import com.cyvabex.sdk.MtcDelegate;
import com.facebook.accountkit.ui.AccountKitActivity;

import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign up a number. The app verifies a new number through Account Kit, whose stand-in is always
 * cancelled, so the user stays on the sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Test
    public void newNumberGoesToAccountKitAndACancelStaysOnSignUp() {
        AppFlow.startLoggedIn();
        Activity signup = signUp("7400123456");
        assertTrue(signup instanceof SignupActivity);
        AccountFlow.accountKit(signup);

        assertFalse(signup.isFinishing());
        assertTrue(AccountFlow.tracked("signupAccountKitResult", "result=cancel"));
        assertNull(AppFlow.nextIntent());
        assertNotEquals("+44)7400123456", MtcDelegate.getLoginedUser());
        // nothing was made on the server: a second try finds the number free again
        tap(signup, "Sign up");
        assertEquals(AccountKitActivity.class.getName(), AppFlow.nextIntent().getComponent().getClassName());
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
