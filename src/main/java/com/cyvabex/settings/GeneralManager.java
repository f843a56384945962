package com.cyvabex.settings;

import android.content.Context;
import android.preference.PreferenceManager;

public class GeneralManager {
    public static final String SETTINGS_RESIDENT_NOTIFICATION = "settings_resident_notification";
    /**
     * The resident notification stays off unless the user has turned it on.
     */
    public static boolean needResidentNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETTINGS_RESIDENT_NOTIFICATION, false);
    }
}
