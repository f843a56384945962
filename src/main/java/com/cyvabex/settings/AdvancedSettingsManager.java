/*
 * Reads two boolean flags from the default SharedPreferences, each false until stored. isTestMode
 * uses the static JApplication.sContext, so it needs that field set but takes no Context argument.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

import com.cyvabex.app.JApplication;

public class AdvancedSettingsManager {

    public static final String VERSION_ADVANCED_TEST_MODE = "version_advanced_test_mode";
    public static final String VERSION_ADVANCED_RESOLUTION_720P = "version_advanced_resolution_720p";

    public static boolean resolution720p(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(VERSION_ADVANCED_RESOLUTION_720P, false);
    }

    public static boolean isTestMode() {
        return PreferenceManager.getDefaultSharedPreferences(JApplication.sContext).getBoolean(VERSION_ADVANCED_TEST_MODE, false);
    }
}
