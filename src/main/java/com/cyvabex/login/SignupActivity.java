/*
 * Gives the inherited signup screen's mBtnNext the theme's raised background during view setup.
 */
package com.cyvabex.login;

import com.cyvabex.theme.ThemeColorManager;

public class SignupActivity extends BaseJTSignupActivity {
    @Override
    protected void initViews() {
        mBtnNext.setBackgroundDrawable(ThemeColorManager.getThemeRaisedBackground());
    }
}
