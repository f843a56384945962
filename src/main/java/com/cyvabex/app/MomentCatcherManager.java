package com.cyvabex.app;

import android.preference.PreferenceManager;

import com.cyvabex.sdk.MtcLog;

/**
 * Keeps the account's usage moments: the count of manual logins, and the points where the
 * per-user data must be (re)loaded.
 */
public class MomentCatcherManager {
    private static final String TAG = "MomentCatcherManager";
    private static final String KEY_MANUAL_LOGIN_COUNT = "moment_manual_login_count";

    public static void onUserInitialized() {
        MtcLog.log(TAG, "onUserInitialized");
    }

    public static void onNeedLoadData() {
        MtcLog.log(TAG, "onNeedLoadData");
    }

    public static void recordManualLogin(int count) {
        int total = PreferenceManager.getDefaultSharedPreferences(JApplication.sContext)
                .getInt(KEY_MANUAL_LOGIN_COUNT, 0) + count;
        PreferenceManager.getDefaultSharedPreferences(JApplication.sContext)
                .edit().putInt(KEY_MANUAL_LOGIN_COUNT, total).apply();
        MtcLog.log(TAG, "recordManualLogin:" + total);
    }
}
