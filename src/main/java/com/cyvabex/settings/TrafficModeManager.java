/*
 * Chooses and applies one of three video call quality presets (HD, clear and smooth, as modes 0 to
 * 2), kept separately for Wi-Fi and cellular. Each network's choice is stored as a string
 * extension parameter in the profile database. When that value is absent or out of range, a
 * per-country default from a string-array resource is used. setTrafficMode pushes the matching
 * bitrate, resolution, ARS and VAD parameters into the call database. loadTrafficMode applies the
 * preset for the current network. The package-private setters store a new choice but apply it at
 * once only when it belongs to the current network. Both resource arrays are cached in static
 * fields and format-checked on first use.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.util.Utils;

import java.util.Arrays;
import java.util.List;

public class TrafficModeManager {

    /**
     * Country-code and range-string pairs at even and odd indexes. The array is loaded and
     * validated on the first getBitrateRange call.
     */
    static private String[] sBitrateRangeArray;
    static private String[] sDefaultSettingArray;
    /**
     * The order matches QUALITY_HD, QUALITY_CLEAR and QUALITY_SMOOTH, so indexOf turns a resource
     * token into a mode. For example, "clear" gives 1 and an unknown token gives -1.
     */
    static private final List<String> QUALITY_LIST = Arrays.asList("hd", "clear", "smooth");

    static public final String EXTRA_TRAFFIC_MODE_TYPE = "extra_traffic_mode";
    static public final int TYPE_WIFI = 1;
    static public final int TYPE_CELLULAR = 2;

    static public final int QUALITY_HD = 0;
    static public final int QUALITY_CLEAR = 1;
    static public final int QUALITY_SMOOTH = 2;

    static public void loadTrafficMode(Context context) {
        if (MtcDelegate.netIsCellular()) {
            setTrafficMode(context, getCellularTrafficMode(context));
        } else {
            setTrafficMode(context, getWifiTrafficMode(context));
        }
    }

    /**
     * The default is looked up on every call, even when a stored value exists. The stored string
     * is parsed, and anything outside 0 to 2 falls back to the default, so "5" yields the Wi-Fi
     * default.
     */
    static public int getWifiTrafficMode(Context context) {
        int defMode = getDefaultTrafficMode(context, true);
        int mode = defMode;

        String trafficMode = MtcProfDb.Mtc_ProfDbGetExtParm(SettingsCallManager.SETTINGS_WIFI_TRAFFIC_MODE);
        if (!TextUtils.isEmpty(trafficMode)) {
            mode = Integer.valueOf(trafficMode);
            if (mode < 0 || mode > 2) {
                mode = defMode;
            }
        }

        return mode;
    }

    /**
     * Same steps as the Wi-Fi getter, using the cellular key and the second token of the country
     * default.
     */
    static public int getCellularTrafficMode(Context context) {
        int defMode = getDefaultTrafficMode(context, false);
        int mode = defMode;

        String trafficMode = MtcProfDb.Mtc_ProfDbGetExtParm(SettingsCallManager.SETTINGS_CELLULAR_TRAFFIC_MODE);
        if (!TextUtils.isEmpty(trafficMode)) {
            mode = Integer.valueOf(trafficMode);
            if (mode < 0 || mode > 2) {
                mode = defMode;
            }
        }

        return mode;
    }

    /**
     * All three presets turn off preset video params, use height 640 with a device-derived width
     * for both send and receive, enable ARS and set the same resolution-control, small-NALU and
     * TTO flags. They differ only in bitrate mode (3, 2, 1), the voice and video ARS values, and
     * VAD. Any other mode matches no case and leaves the call database unchanged.
     */
    static public void setTrafficMode(Context context, int mode) {
        switch (mode) {
            case QUALITY_HD:
                MtcCallDb.Mtc_CallDbSetAnUsePresetVideoParams(false);
                MtcCallDb.Mtc_CallDbSetAnBitrateMode(3);
                // height and width are declared here but scoped to the whole switch. The later
                // cases must assign them, because this initializer runs only when this case is
                // taken.
                int height = 640;
                int width = Utils.calculateVideoWidthFromHeight(context, height);
                MtcCallDb.Mtc_CallDbSetAnVideoSendResolution(height, width);
                MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution(height, width);
                MtcCallDb.Mtc_CallDbSetArsEnable(true);
                MtcCallDb.Mtc_CallDbSetVoiceArsParam(70000, 25000);
                MtcCallDb.Mtc_CallDbSetVadEnable(false);
                MtcCallDb.Mtc_CallDbSetVadMode((short)0);
                MtcCallDb.Mtc_CallDbSetResolutionControlMode(1);
                MtcCallDb.Mtc_CallDbSetVideoArsParm(1500000, 50000, 30, 0);
                MtcCallDb.Mtc_CallDbSetSmallNaluEnable(true);
                MtcCallDb.Mtc_CallDbSetTtoSend(false);
                MtcCallDb.Mtc_CallDbSetTtoRecv(false);
                break;
            case QUALITY_CLEAR:
                MtcCallDb.Mtc_CallDbSetAnUsePresetVideoParams(false);
                MtcCallDb.Mtc_CallDbSetAnBitrateMode(2);
                height = 640;
                width = Utils.calculateVideoWidthFromHeight(context, height);
                MtcCallDb.Mtc_CallDbSetAnVideoSendResolution(height, width);
                MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution(height, width);
                MtcCallDb.Mtc_CallDbSetArsEnable(true);
                // Clear differs from HD only in bitrate mode and these two ARS settings.
                MtcCallDb.Mtc_CallDbSetVoiceArsParam(50000, 10000);
                MtcCallDb.Mtc_CallDbSetVadEnable(false);
                MtcCallDb.Mtc_CallDbSetVadMode((short)0);
                MtcCallDb.Mtc_CallDbSetResolutionControlMode(1);
                MtcCallDb.Mtc_CallDbSetVideoArsParm(750000, 50000, 30, 0);
                MtcCallDb.Mtc_CallDbSetSmallNaluEnable(true);
                MtcCallDb.Mtc_CallDbSetTtoSend(false);
                MtcCallDb.Mtc_CallDbSetTtoRecv(false);
                break;
            case QUALITY_SMOOTH:
                MtcCallDb.Mtc_CallDbSetAnUsePresetVideoParams(false);
                MtcCallDb.Mtc_CallDbSetAnBitrateMode(1);
                height = 640;
                width = Utils.calculateVideoWidthFromHeight(context, height);
                MtcCallDb.Mtc_CallDbSetAnVideoSendResolution(height, width);
                MtcCallDb.Mtc_CallDbSetAnVideoRecvResolution(height, width);
                MtcCallDb.Mtc_CallDbSetArsEnable(true);
                MtcCallDb.Mtc_CallDbSetVoiceArsParam(30000, 10000);
                // Smooth is the only preset with VAD enabled, and its ARS values are the lowest or
                // equal of the three.
                MtcCallDb.Mtc_CallDbSetVadEnable(true);
                MtcCallDb.Mtc_CallDbSetVadMode((short)0);
                MtcCallDb.Mtc_CallDbSetResolutionControlMode(1);
                MtcCallDb.Mtc_CallDbSetVideoArsParm(400000, 10000, 30, 0);
                MtcCallDb.Mtc_CallDbSetSmallNaluEnable(true);
                MtcCallDb.Mtc_CallDbSetTtoSend(false);
                MtcCallDb.Mtc_CallDbSetTtoRecv(false);
                break;
        }
    }

    static void setWifiTrafficMode(Context context, int mode) {
        // Persists the choice through the profile provision save. It is applied now only when the
        // device is off cellular; otherwise a later loadTrafficMode on Wi-Fi picks it up.
        MtcProfDb.Mtc_ProfDbSetExtParm(SettingsCallManager.SETTINGS_WIFI_TRAFFIC_MODE, String.valueOf(mode));
        MtcProf.Mtc_ProfSaveProvision();
        if (!MtcDelegate.netIsCellular()) {
            setTrafficMode(context, mode);
        }
    }

    static void setCellularTrafficMode(Context context, int mode) {
        // Mirror of the Wi-Fi setter. It applies immediately only while on cellular.
        MtcProfDb.Mtc_ProfDbSetExtParm(SettingsCallManager.SETTINGS_CELLULAR_TRAFFIC_MODE, String.valueOf(mode));
        MtcProf.Mtc_ProfSaveProvision();
        if (MtcDelegate.netIsCellular()) {
            setTrafficMode(context, mode);
        }
    }

    static String getWifiTrafficModeName(Context context) {
        // The mode indexes the traffic_mode string array directly, so that array must list names
        // in QUALITY_* order.
        return context.getResources().getStringArray(R.array.traffic_mode)[getWifiTrafficMode(context)];
    }

    static String getCellularTrafficModeName(Context context) {
        return context.getResources().getStringArray(R.array.traffic_mode)[getCellularTrafficMode(context)];
    }

    /**
     * Each odd-index entry is split on "~" or ";" and read as three value and limit pairs, where
     * each value must lie within 0 and its limit. For example, "200~400;50~60;10~30" passes, while
     * "500~400;..." throws IllegalArgumentException. Fewer than six parts or a non-number also
     * throws.
     */
    private static void checkVideoBitrateRange(String[] array) {
        for (int i = 1; i < array.length; i = i + 2) {
            String item = array[i];
            String[] rangeArray = item.split("~|;");
            checkRange(Integer.valueOf(rangeArray[0]), Integer.valueOf(rangeArray[1]));
            checkRange(Integer.valueOf(rangeArray[2]), Integer.valueOf(rangeArray[3]));
            checkRange(Integer.valueOf(rangeArray[4]), Integer.valueOf(rangeArray[5]));
        }
    }

    /**
     * Each odd-index entry must start with two known quality names separated by ";", Wi-Fi first
     * and cellular second. For example, "hd;smooth" passes and "hd;fast" throws.
     */
    private static void checkDefaultSetting(String[] array) {
        int len = 2;
        for (int i = 1; i < array.length; i = i + 2) {
            String item = array[i];
            String[] qualityArray = item.split(";");
            for (int j = 0; j < len; ++j) {
                if (QUALITY_LIST.indexOf(qualityArray[j]) < 0) {
                    throw new IllegalArgumentException();
                }
            }
        }
    }

    /**
     * Both bounds are inclusive, so 0 and standardValue themselves are accepted.
     */
    private static void checkRange(int value, int standardValue) {
        if (value < 0 || value > standardValue) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the value that follows the entry matching the profile's country code, ignoring case.
     * When nothing matches, it returns the first pair's value.
     */
    private static String getBitrateRange(Context context) {
        if (sBitrateRangeArray == null) {
            sBitrateRangeArray = context.getResources().getStringArray(R.array.traffic_mode_video_bitrate_range);
            checkVideoBitrateRange(sBitrateRangeArray);
        }
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        int index = 0;
        while (index < sBitrateRangeArray.length) {
            if (sBitrateRangeArray[index].equalsIgnoreCase(countryCode)) {
                return sBitrateRangeArray[index + 1];
            }
            index = index + 2;
        }
        return sBitrateRangeArray[1];
    }

    /**
     * Example: with the array {"us","hd;clear","cn","clear;smooth"}, country "CN" selects
     * "clear;smooth", giving Wi-Fi 1 and cellular 2. Country "fr" matches nothing and falls back
     * to "hd;clear", giving 0 and 1.
     */
    private static int getDefaultTrafficMode(Context context, boolean isWifi) {
        if (sDefaultSettingArray == null) {
            sDefaultSettingArray = context.getResources().getStringArray(R.array.traffic_mode_default_settings);
            checkDefaultSetting(sDefaultSettingArray);
        }
        String countryCode = MtcProfDb.Mtc_ProfDbGetCountryCode();
        int index = 0;
        String value = "";
        while (index < sDefaultSettingArray.length) {
            if (sDefaultSettingArray[index].equalsIgnoreCase(countryCode)) {
                value = sDefaultSettingArray[index + 1];
                break;
            }
            // Keeps the first non-empty value seen as the fallback; later pairs never overwrite
            // it.
            if (TextUtils.isEmpty(value)) {
                value = sDefaultSettingArray[index + 1];
            }
            index = index + 2;
        }
        String[] qualityArray = value.split(";");
        // Token 0 is the Wi-Fi default and token 1 the cellular default.
        return QUALITY_LIST.indexOf(qualityArray[isWifi ? 0 : 1]);
    }
}
