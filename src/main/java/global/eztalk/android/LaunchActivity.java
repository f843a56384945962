/*
 * Launch screen with theming turned off; its guest-login, sign-up and login buttons get fixed
 * rounded fills in the colours given here.
 */
package global.eztalk.android;

import android.app.Activity;
import android.graphics.Color;

import com.cyvabex.login.BaseLaunchActivity;
import com.cyvabex.theme.TintUtils;

public class LaunchActivity extends BaseLaunchActivity {
    /**
     * The sign-up and login buttons share one colour, and the guest-login button uses the other.
     */
    @Override
    protected void initViews(Activity activity) {
        TintUtils.drawFillRoundView(activity.findViewById(R.id.btn_login_tourists), Color.parseColor("#FF37BC49"));
        TintUtils.drawFillRoundView(activity.findViewById(R.id.btn_signup), Color.parseColor("#FF00A0E9"));
        TintUtils.drawFillRoundView(activity.findViewById(R.id.btn_login), Color.parseColor("#FF00A0E9"));
    }

    @Override
    protected boolean themeEnabled() {
        return false;
    }
}
