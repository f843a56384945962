package com.cyvabex.settings;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

public class SettingsCallManager {
    public static final String SETTINGS_PROMPT_BEFORE_REGULAR_CALL = "settings_prompt_before_regular_call";
    public static final String SETTINGS_MOBILE_NET_PROMPT_FOR_VIDEO_CALL = "settings_mobile_net_prompt_for_video_call";
    public static final String SETTINGS_ECHO_CANCELLATION = "settings_echo_cancellation";
    /**
     * The two traffic-mode keys are used by TrafficModeManager as profile ext-param names, not as
     * shared-preference keys.
     */
    public static final String SETTINGS_WIFI_TRAFFIC_MODE = "settings_wifi_traffic_mode";
    public static final String SETTINGS_CELLULAR_TRAFFIC_MODE = "settings_cellular_traffic_mode";

    /**
     * Defaults: prompt before a regular call is on, and the mobile-network prompt for video is
     * off.
     */
    public static boolean promptBeforeRegularCall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETTINGS_PROMPT_BEFORE_REGULAR_CALL, true);
    }
    public static boolean mobileNetPromptForVideoCall(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SETTINGS_MOBILE_NET_PROMPT_FOR_VIDEO_CALL, false);
    }
}
