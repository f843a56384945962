/*
 * Stores small flags, counters and date strings in one private preferences file. Each key has a
 * getter and a setter, and every getter supplies its own default when the key was never written. A
 * fresh install therefore reads true for the first-open flags, 0 for most counters, 1 for the
 * wheel ads number, -1 for the current day and "00-00" for dates. Setters use apply, which updates
 * the in-memory values at once and writes to disk in the background. Nothing here compares dates
 * or resets counters; callers own that logic.
 */
package global.juscall.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private static final String SHARE_PREFERENCE_NAME = "juscall_shared_preference";
    private static final String SHARE_INVITATION_UNREAD = "invitation_unread";
    /**
     * Every accessor reopens the same named file. The platform caches the instance per name, so
     * repeated calls do not reload it.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads true until setInvitationUnread has run once, and no method here sets it back to true.
     */
    public static boolean hasInvitationUnread(Context context) {
        return getSharedPreferences(context).getBoolean(SHARE_INVITATION_UNREAD, true);
    }

    public static void setInvitationUnread(Context context) {
        getSharedPreferences(context).edit()
                .putBoolean(SHARE_INVITATION_UNREAD, false).apply();
    }

    /**
     * The key is this prefix plus the phone string, so each number has its own flag: phone "123"
     * uses "request_new_user_123". A null phone produces the suffix "null".
     */
    private static final String SHARE_REQUEST_NEW_USER = "request_new_user_";
    public static boolean hasRequestNewUser(Context context, String phone) {
        return getSharedPreferences(context).getBoolean(SHARE_REQUEST_NEW_USER + phone, false);
    }

    public static void setNewUserRequest(Context context, String phone) {
        getSharedPreferences(context).edit().
                putBoolean(SHARE_REQUEST_NEW_USER + phone, true).apply();
    }

    private static final String ISFIRSTOPENCREDITS = "isFirstOpenCredits";
    /**
     * Reads true until setFirstOpenCredits stores false.
     */
    public static boolean getFirstOpenCredits(Context context) {
        return getSharedPreferences(context).getBoolean(ISFIRSTOPENCREDITS, true);
    }

    public static void setFirstOpenCredits(Context context) {
        getSharedPreferences(context).edit()
                .putBoolean(ISFIRSTOPENCREDITS, false).apply();
    }

    private static final String IS_FIRST_REQUEST_SPLASH_AD = "is_first_request_splash_ad";
    /**
     * Reads and consumes the flag in one call. The first call on a fresh install returns true and
     * stores false, and later calls return false.
     */
    public static boolean isFirstRequestSplashAd(Context context) {
        boolean first = getSharedPreferences(context).getBoolean(IS_FIRST_REQUEST_SPLASH_AD, true);
        if (first) {
            getSharedPreferences(context).edit().
                    putBoolean(IS_FIRST_REQUEST_SPLASH_AD, false).apply();
        }
        return first;
    }

    private static final String IF_POP_CREATECUT_NUMBER = "ifPopCutNumber";
    /**
     * A plain counter with default 0; the caller decides when to change it and passes the new
     * value.
     */
    public static int getPopCreateShortCut(Context c) {
        return getSharedPreferences(c).getInt(IF_POP_CREATECUT_NUMBER, 0);
    }

    public static void setPopCreateShortCut(Context c, int number) {
        getSharedPreferences(c).edit()
                .putInt(IF_POP_CREATECUT_NUMBER, number).apply();
    }

    private static final String IS_SHORTCUT_CHECKBOX_STATE = "is_shortcut_checkbox_state";
    /**
     * Stores the checkbox state exactly as given, and reads unchecked when it was never set.
     */
    public static boolean getCheakBoxCurrentState(Context c) {
        return getSharedPreferences(c).getBoolean(IS_SHORTCUT_CHECKBOX_STATE, false);
    }

    public static void setCheakBoxCurrentState(Context c, boolean isCheak) {
        getSharedPreferences(c).edit()
                .putBoolean(IS_SHORTCUT_CHECKBOX_STATE, isCheak).apply();
    }

    private static final String IS_ENABLE_FREE_CALL = "IS_ENABLE_FREE_CALL";
    /**
     * Reads false until a caller enables it.
     */
    public static boolean getIsEnableFreeCall(Context c) {
        return getSharedPreferences(c).getBoolean(IS_ENABLE_FREE_CALL, false);
    }

    public static void setIsEnableFreeCall(Context c, boolean isEnableFreeCall) {
        getSharedPreferences(c).edit()
                .putBoolean(IS_ENABLE_FREE_CALL, isEnableFreeCall).apply();
    }

    private final static String DATE = "date";
    /**
     * The date is stored as an opaque string and never parsed here. "00-00" is only the default
     * that getDate returns when nothing was stored.
     */
    public static void setDate(Context c, String date) {
        getSharedPreferences(c).edit().putString(DATE, date).apply();
    }

    public static String getDate(Context c) {
        return getSharedPreferences(c).getString(DATE, "00-00");
    }

    private final static String ADD_CREDIT_BY_CALL_TIMES_LIMIT = "add_credit_by_call_times_limit";
    /**
     * A limit the caller stores, with default 0 when never set.
     */
    public static void setAddCreditByCallTimesLimit(Context c, int number) {
        getSharedPreferences(c).edit().putInt(ADD_CREDIT_BY_CALL_TIMES_LIMIT, number).apply();
    }

    public static int getAddCreditByCallTimesLimit(Context c) {
        return getSharedPreferences(c).getInt(ADD_CREDIT_BY_CALL_TIMES_LIMIT, 0);
    }

    private final static String AD_SHOW_TIMES = "ad_show_times";
    /**
     * The ad show count and its date, stored below, are kept separately with defaults 0 and
     * "00-00".
     */
    public static void setAdShowTimes(Context c, int number) {
        getSharedPreferences(c).edit().putInt(AD_SHOW_TIMES, number).apply();
    }

    public static int getAdShowTimes(Context c) {
        return getSharedPreferences(c).getInt(AD_SHOW_TIMES, 0);
    }

    private final static String AD_SHOW_DATE = "ad_show_date";
    public static void setAdShowDate(Context c, String date) {
        getSharedPreferences(c).edit().putString(AD_SHOW_DATE, date).apply();
    }

    public static String getAdShowDate(Context c) {
        return getSharedPreferences(c).getString(AD_SHOW_DATE, "00-00");
    }

    private final static String CURRENT_SYSTEM_DAY = "current_system_day";
    public static void setCurrentDay(Context c, int currentDay) {
        getSharedPreferences(c).edit().putInt(CURRENT_SYSTEM_DAY, currentDay).apply();
    }

    /**
     * Returns -1 when no day has been stored yet.
     */
    public static int getCurrentDay(Context c) {
        return getSharedPreferences(c).getInt(CURRENT_SYSTEM_DAY, -1);
    }

    private final static String AD_ADMOB_DISPLAY_NUMBER = "ad_admob_display_number";
    /**
     * This display counter and the one below each default to 0.
     */
    public static void setAdmobDisplayNumber(Context c, int number) {
        getSharedPreferences(c).edit().putInt(AD_ADMOB_DISPLAY_NUMBER, number).apply();
    }

    public static int getAdmobDisplayNumber(Context c) {
        return getSharedPreferences(c).getInt(AD_ADMOB_DISPLAY_NUMBER, 0);
    }

    private final static String AD_FACEBOOK_DISPLAY_NUMBER = "ad_facebook_display_number";
    public static void setFacebookDisplayNumber(Context c, int number) {
        getSharedPreferences(c).edit().putInt(AD_FACEBOOK_DISPLAY_NUMBER, number).apply();
    }

    public static int getFacebookDisplayNumber(Context c) {
        return getSharedPreferences(c).getInt(AD_FACEBOOK_DISPLAY_NUMBER, 0);
    }

    private final static String AD_WHEEL_DISPLAY_NUMBER = "ad_wheel_display_number";
    public static void setWheelAdsDisplayNumber(Context c, int number) {
        getSharedPreferences(c).edit().putInt(AD_WHEEL_DISPLAY_NUMBER, number).apply();
    }

    public static int getWheelAdsDisplayNumber(Context c) {
        // This counter alone defaults to 1 rather than 0.
        return getSharedPreferences(c).getInt(AD_WHEEL_DISPLAY_NUMBER, 1);
    }

    private final static String WHEEL_PLAY_COUNT = "wheel_play_count";
    /**
     * The wheel play count and its date, stored below, default to 0 and "00-00".
     */
    public static void setWheelPlayCount(Context c, int playCount) {
        getSharedPreferences(c).edit().putInt(WHEEL_PLAY_COUNT, playCount).apply();
    }

    public static int getWheelPlayCount(Context c) {
        return getSharedPreferences(c).getInt(WHEEL_PLAY_COUNT, 0);
    }

    private final static String WHEEL_PLAY_COUNT_DATE = "wheel_play_count_date";
    public static void setWheelPlayCountDate(Context c, String day) {
        getSharedPreferences(c).edit().putString(WHEEL_PLAY_COUNT_DATE, day).apply();
    }

    public static String getWheelPlayCountDate(Context c) {
        return getSharedPreferences(c).getString(WHEEL_PLAY_COUNT_DATE, "00-00");
    }
}
