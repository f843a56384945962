package global.eztalk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvabex.login.AccountFlow;

import global.juscall.android.AppFlow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign up a number that already has an account: the app says so and offers to log in. */
@RunWith(RobolectricTestRunner.class)
public class SignupExistingNumberTest {

    @Test
    public void numberWithAnAccountIsToldToLogIn() {
        AccountFlow.accountOnServer("+447400123456", "pass1234");
        AppFlow.startLoggedIn();
        Activity signup = SignupTest.signUp("7400123456");
        assertEquals(Arrays.asList("Already signed up", "+44 7400 123456 has already signed up.", "Cancel", "Log in"),
                AccountFlow.dialogTexts());
        AccountFlow.ok();
        assertTrue(signup.isFinishing());
        assertEquals(2, shadowOf(signup).getResultCode());
    }
}
