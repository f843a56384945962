package com.cyvabex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.appbase.BaseActionBarActivity;
import com.cyvabex.login.BaseLaunchActivity;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.GuideActivity;

/**
 * Main screen base. onCreate checks for a logged-in user: with one, the subclass builds its UI in
 * didLogin() after the window's first layout; without one, the guide (first run) or the launch
 * screen is opened instead and this screen finishes.
 */
public abstract class JMainActivity extends BaseActionBarActivity implements MtcDelegate.Callback {

    private boolean mOnCreateCheckPassed;

    public static void start(Context context) {
        Intent intent = new Intent(context, JApplication.sContext.getMainActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Starts the main screen in a fresh task, so it checks the login again.
     */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, JApplication.sContext.getMainActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MtcDelegate.getLoginedUser() == null) {
            Intent intent = new Intent(GuideActivity.isEverShowedGuideActivity(this)
                    ? BaseLaunchActivity.ACTION : GuideActivity.ACTION);
            intent.setPackage(getPackageName());
            startActivity(intent);
            finish();
            return;
        }
        mOnCreateCheckPassed = true;
        MtcDelegate.registerCallback(this);
        // As after a login on a device, the UI is built once the window has had its first layout.
        getWindow().getDecorView().post(this::didLogin);
    }

    @Override
    protected void onDestroy() {
        if (mOnCreateCheckPassed) {
            MtcDelegate.unregisterCallback(this);
        }
        super.onDestroy();
    }

    protected boolean isOnCreateCheckPassed() {
        return mOnCreateCheckPassed;
    }

    /**
     * Called after the window's first layout once onCreate found a logged-in user; subclasses set
     * up their UI here.
     */
    protected void didLogin() {
    }

    /**
     * Leaves the main screen for the launch screen after the user has been logged out.
     */
    protected void logoutOk() {
        MtcDelegate.setLoginedUser(null);
        Intent intent = new Intent(BaseLaunchActivity.ACTION);
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void mtcDelegateStateChanged(int state, int statCode) {
        // The server ended this account's session (e.g. kicked or wrong password).
        if (state == MtcDelegate.STATE_LOGOUTED_SERVER) {
            logoutOk();
        }
    }

    @Override
    public void mtcDelegateNetChanged(int net, int previousNet) {
    }
}
