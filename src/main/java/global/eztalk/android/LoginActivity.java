/*
 * Login screen whose Next button gets a fixed rounded fill, with no other changes to the base
 * screen.
 */
package global.eztalk.android;

import android.graphics.Color;

import com.cyvabex.login.BaseJTLoginActivity;
import com.cyvabex.theme.TintUtils;

public class LoginActivity extends BaseJTLoginActivity {
    @Override
    protected void initViews() {
        TintUtils.drawFillRoundView(mBtnNext, Color.parseColor("#FF00A0E9"));
    }
}
