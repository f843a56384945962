/*
 * Shares the logged-in user between cooperating apps through the RemotePreferences library. Writes
 * go to the status file served under this app's own package name as the authority.
 * isSameUserLoginedOnCyvaBex reads the same key from two other fixed authorities.
 */
package com.cyvabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crossbowffs.remotepreferences.RemotePreferences;

/**
 * 公共 remote preferences 的相关操作
 */
public class RemoteStatusUtils {

    private static final String STATUS_FILENAME = "status";

    private static final String CYVABEX_AUTHORITY = "com.juphoon.cyvabex";
    private static final String CYVABEX_PRO_AUTHORITY = "com.cyvabex.android.pro";

    private static final String KEY_LOGIN_USER = "login_user";

    /**
     * Overwrites any previous user; setLogouted removes the key rather than storing an empty
     * value.
     */
    public static void setLogined(Context context, String user) {
        RemotePreferences status = new RemotePreferences(
                context,
                context.getPackageName(),
                STATUS_FILENAME
        );
        status.edit()
                .putString(KEY_LOGIN_USER, user)
                .apply();
    }

    public static void setLogouted(Context context) {
        RemotePreferences status = new RemotePreferences(
                context,
                context.getPackageName(),
                STATUS_FILENAME
        );
        status.edit()
                .remove(KEY_LOGIN_USER)
                .apply();
    }

    public static boolean isSameUserLoginedOnCyvaBex(Context context, String user) {
        SharedPreferences cyvaBexStatus = new RemotePreferences(
                context,
                CYVABEX_AUTHORITY,
                STATUS_FILENAME
        );
        SharedPreferences cyvaBexProStatus = new RemotePreferences(
                context,
                CYVABEX_PRO_AUTHORITY,
                STATUS_FILENAME
        );

        // True if either store holds the same user; because TextUtils.equals treats two nulls as
        // equal, a null user matches whenever a store has no login entry.
        return TextUtils.equals(user, cyvaBexStatus.getString(KEY_LOGIN_USER, null))
                || TextUtils.equals(user, cyvaBexProStatus.getString(KEY_LOGIN_USER, null));
    }

}
