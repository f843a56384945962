package com.cyvabex.appbase;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyvabex.app.JApplication;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.theme.ThemeBean;
import com.cyvabex.util.SdkUtils;
import com.cyvabex.util.Utils;

/**
 * Base of the app's screens: applies the current theme and the portrait lock before the content
 * is created, and reports the app as in the foreground while a screen is resumed.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (themeEnabled()) {
            ThemeBean theme = ThemeColorManager.getCurrentTheme();
            if (theme.getAppThemeResource() != ThemeBean.EMPTY) {
                setTheme(theme.getAppThemeResource());
            }
        }
        super.onCreate(savedInstanceState);
        // Tablets may rotate freely.
        if (portraitLocked() && !Utils.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JApplication.enterForeground();
    }

    protected boolean themeEnabled() {
        return true;
    }

    protected boolean portraitLocked() {
        return true;
    }

    protected void setFullScreen() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (SdkUtils.hasKitkat()) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
