/*
 * Sign-up screen whose Next button gets a fixed rounded fill, with no other changes to the base
 * screen.
 */
package global.eztalk.android;

import android.graphics.Color;

import com.cyvabex.login.BaseJTSignupActivity;
import com.cyvabex.theme.TintUtils;

public class SignupActivity extends BaseJTSignupActivity {
    @Override
    protected void initViews() {
        TintUtils.drawFillRoundView(mBtnNext, Color.parseColor("#FF37BC49"));
    }
}
