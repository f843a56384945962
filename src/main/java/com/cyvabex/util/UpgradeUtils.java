/*
 * Remembers one ignored upgrade version in default shared preferences; ignoring a newer version
 * replaces the old one.
 */
package com.cyvabex.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class UpgradeUtils {

    private static final String KEY_UPGRADE_IGNORED_VERSION = "upgrade_ignored_version";

    public static boolean isUpgradeIgnored(Context context, int versionCode) {
        // The default is 0, so versionCode 0 counts as ignored before anything is stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_UPGRADE_IGNORED_VERSION, 0) == versionCode;
    }

    public static void ignoreUpgrade(Context context, int versionCode) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_UPGRADE_IGNORED_VERSION, versionCode)
                .apply();
    }

}
