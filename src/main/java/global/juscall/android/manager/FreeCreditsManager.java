/*
 * Tracks today's free-credit earnings and the status of three earning tasks, all stored in the
 * default SharedPreferences. Earnings are stored as a dollar float, and points are derived from
 * that value. Each award is capped by the daily allowance that is still left. That allowance comes
 * from remote config, or falls back to 0.5 dollars if the lookup throws. The status setters
 * overwrite their values, except the rate status, which can only increase.
 */
package global.juscall.android.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import global.juscall.android.util.RemoteConfigManager;

public class FreeCreditsManager {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_COMPLETE = 2;

    private static final String KEY_TODAY_EARNED_IN_DOLLAR = "key_today_credits";
    private static final float TODAY_AVAILABLE_CREDITS = 0.5f;

    private static final String KEY_RATE_FIVE_STARS_STATUS = "rate_five_stars_status";
    private static final String KEY_WATCH_VIDEO_STATUS = "watch_video_status";
    private static final String KEY_APP_WALL_STATUS = "app_wall_status";

    public static float getTodayEarnedInDollar(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_TODAY_EARNED_IN_DOLLAR, 0);
    }

    public static int getTodayEarnedInPoint(Context context) {
        float todayEarned = getTodayEarnedInDollar(context);
        // Points are dollars times 10000, rounded to the nearest integer. For example, 0.25
        // dollars gives 2500 points.
        return Math.round(todayEarned * 10000);
    }

    public static void setTodayEarnedInDollar(Context context, float todayEarned) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(KEY_TODAY_EARNED_IN_DOLLAR, todayEarned).apply();
    }

    public static boolean reachTodayMaxFreeCreditsInDollar(float todayEarned) {
        return todayEarned >= getTodayAvailableCreditsInDollar();
    }

    /**
     * With a 0.5 allowance, an earned total of 0.4 and an award of 0.3 give min(0.1, 0.3), which
     * is about 0.1 because of float rounding. An earned total of 0.5 or more gives 0.
     */
    public static float calculateAwardInDollar(float todayEarned, float award) {
        // First check if reach max
        if (reachTodayMaxFreeCreditsInDollar(todayEarned)) {
            return 0;
        }

        // Check if today's left credits enough
        return Math.min(getTodayAvailableCreditsInDollar() - todayEarned, award);
    }

    public static int getRateStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_RATE_FIVE_STARS_STATUS, STATUS_NONE);
    }

    /**
     * Only a strictly higher value is written, so the status can move from NONE (0) to WAITING (1)
     * to COMPLETE (2) but never moves back.
     */
    public static void setRateStatus(Context context, int status) {
        // If RateStatus is successful, never change.
        if (status > getRateStatus(context)) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt(KEY_RATE_FIVE_STARS_STATUS, status)
                    .apply();
        }
    }

    public static int getWatchVideoStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_WATCH_VIDEO_STATUS, STATUS_NONE);
    }

    /**
     * Unlike setRateStatus, this overwrites with any value, including a lower one.
     */
    public static void setWatchVideoStatus(Context context, int status) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_WATCH_VIDEO_STATUS, status)
                .apply();
    }

    public static int getAppWallStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_APP_WALL_STATUS, STATUS_NONE);
    }

    public static void setAppWallStatus(Context context, int status) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_APP_WALL_STATUS, status)
                .apply();
    }

    /**
     * Any exception from the remote config lookup falls back to the 0.5 dollar constant.
     */
    private static float getTodayAvailableCreditsInDollar() {
        try {
            return RemoteConfigManager.getInstance().getFreeCreditsMaxOneDayInDollar();
        } catch (Exception e) {
            return TODAY_AVAILABLE_CREDITS;
        }
    }

    public static class RateFiveSubmitted {
    }
}
