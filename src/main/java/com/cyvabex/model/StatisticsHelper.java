/*
 * Records one-time events as boolean flags in the private "statistics" SharedPreferences file,
 * keyed by event name. markOnceEvent always writes true, while onOnceEvent writes only when the
 * flag is not yet set. Both leave the flag true.
 */
package com.cyvabex.model;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticsHelper {
    public static final String EVENT_NAME_USER_ACTIVATE = "user_activate";
    private static final String SP_KEY_FOR_STATISTICS = "statistics";

    public static void markOnceEvent(Context context, String eventName) {
        SharedPreferences sp = context.getSharedPreferences(SP_KEY_FOR_STATISTICS,Context.MODE_PRIVATE);
        sp.edit().putBoolean(eventName,true).apply();
    }

    public static void onOnceEvent(Context context, String eventName) {
        SharedPreferences sp = context.getSharedPreferences(SP_KEY_FOR_STATISTICS,Context.MODE_PRIVATE);
        // A missing key reads as false, so the first call for a name writes it.
        boolean hasLoginSucceedOnDevice = sp.getBoolean(eventName, false);
        if (!hasLoginSucceedOnDevice) {
            sp.edit().putBoolean(eventName,true).apply();
        }
    }
}
