/*
 * Holds app-wide settings as static fields: fixed flags and page locations, string keys with a
 * URL_ prefix, and a few mutable values. These are an ads time, the current country, a wheel click
 * counter, an entry flag and a cost bean, and any code in the process can read and overwrite them.
 */
package global.juscall.android.util;

import global.juscall.android.bean.RegionCostInfoBean;

public class ConfigUtils {
    public static final boolean WEB_CONTENTS_DEBUGGING_ENABLED = false;
    public static final String CONFIG_PRODUCTION_URL = "https://juscall.global/app/credit/#/";
    public static final String CONFIG_TEST_URL = "file:///android_asset/index.html";
    public static final String CONFIG_LOCAL_URL = "file:///android_asset/index.html";
    public static long ADS_Wheel_SHOWTIME = 0L;
    public static String CURRENT_COUNTRY = "";

    public static final String URL_STORE = "store";
    public static final String URL_LOTTERY = "lottery";
    public static final String URL_PRAISE = "praise";
    public static final String URL_RANK = "rank";
    public static final String URL_NEW_USER = "newUser";
    public static final String URL_MILLION = "million";
    public static final String URL_NO_CREDITS = "noCredits";
    public static int mCurrentWheelClick = 1;
    public static boolean APP_ENTER_METHOD = false;
    public static RegionCostInfoBean CostBean;
}
