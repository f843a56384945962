/*
 * Keeps three app-level values in one private SharedPreferences file: an integer day code, an
 * install time and a first-activation flag. Each setter writes with apply, so the getters see the
 * new value at once while the disk write finishes in the background.
 */
package com.cyvabex.sharedpreferences;

import android.content.Context;

public class Jtalkpreference {

    private static final String SP_NAME = "eztalk";

    /**活动的天数**/
    public static final String ACTIVE_DAY_CODE = "active_day_code";
    public static final String ACTIVE_DAY_TIME = "active_day_time";

    /**用这个判断是否是第一次激活**/
    public static final String APPLICATION_FIRST_ACTIVE = "active_first";

    /**
     * 更新活动代码
     */
    public static void updateDayCode(Context ctx, int dayCode){
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(ACTIVE_DAY_CODE, dayCode)
                .apply();
    }

    /**
     * 获取活动的天数
     */
    public static int getDayCode(Context ctx){
        // Returns 1 until updateDayCode has stored a value.
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(ACTIVE_DAY_CODE, 1);
    }

    /**
     * 获取安装的时间 (秒)
     */
    public static long getInstalledTime(Context ctx){
        // Returns 0 if setInstalledTime has never been called.
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(ACTIVE_DAY_TIME, 0);
    }

    /**
     * 设置安装的时间 (秒)
     */
    public static void setInstalledTime(Context ctx){
        // Stores the current epoch time cut down to whole seconds, e.g. 1700000000999 ms becomes
        // 1700000000, and each call overwrites the earlier value.
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(ACTIVE_DAY_TIME, System.currentTimeMillis()/1000)
                .apply();
    }

    public static boolean IsFirstActive(Context ctx){
        // Reads true until setFirstActive stores false, and nothing here sets it back to true.
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(APPLICATION_FIRST_ACTIVE, true);
    }

    public static void setFirstActive(Context ctx){
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(APPLICATION_FIRST_ACTIVE, false)
                .apply();
    }


}
