/*
 * Rate-limits call attempts by keeping up to ten timestamps in the default shared preferences,
 * under keys callAttempt0 to callAttempt9. record stores the current time in the first slot that
 * is empty or at least five minutes old. isSuspicious reports true once every slot holds a time
 * from the last five minutes, and showSuspiciousDialog then warns the user.
 */
package com.cyvabex.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvabex.core.R;

import java.util.concurrent.TimeUnit;

public class CallAttemptManager {

    private static final long ATTEMPT_EXPIRE_PERIOD = TimeUnit.MINUTES.toMillis(5);
    private static final long ATTEMPT_TRY_FREQUENCY = 10;
    private static final String CALL_ATTEMPTS = "callAttempt";


    public static void record(Context context) {                                                    // 记录拨打过程
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        long currentTime = System.currentTimeMillis();
        long expireTime = currentTime - ATTEMPT_EXPIRE_PERIOD;

        for (int i = 0; i < ATTEMPT_TRY_FREQUENCY; i++) {
            String key = CALL_ATTEMPTS + i;
            // A missing key reads as 0, so an unused slot always passes this test. If all ten
            // slots are recent, the attempt is not stored at all.
            if (expireTime >= preferences.getLong(key, 0)) {
                preferences.edit().putLong(key, currentTime).apply();
                break;
            }
        }
    }

    public static boolean isSuspicious(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        long expireTime = System.currentTimeMillis() - ATTEMPT_EXPIRE_PERIOD;

        for (int i = 0; i < ATTEMPT_TRY_FREQUENCY; i++) {
            String key = CALL_ATTEMPTS + i;
            if (expireTime >= preferences.getLong(key, 0)) {
                return false;
            }
        }
        // Example: ten attempts within two minutes fill every slot, so no slot passes the expiry
        // test and the loop ends here with true.
        return true;
    }

    public static void showSuspiciousDialog(Activity activity) {                                    // 显示警告对话框，要求不要频繁拨打
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.You_are_trying_too_often)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
