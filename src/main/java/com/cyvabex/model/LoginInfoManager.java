/*
 * Holds the saved login country code, number and password in a process-wide singleton. The values
 * are backed by the private "login_directory" SharedPreferences file, with in-memory copies in
 * front of it. Each getter reads the file only while its cached value is empty. Each setter
 * updates memory first and then writes the file asynchronously with apply(). Two flags about
 * showing login live only in memory.
 */
package com.cyvabex.model;

import android.content.Context;
import android.text.TextUtils;

public class LoginInfoManager {

    /**
     * volatile makes the double-checked lazy creation in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile LoginInfoManager sInstance;

    private static final String LOGIN_DIRECTORY = "login_directory";

    private static final String KEY_COUNTRY_CODE = "key_country_code";
    private static final String KEY_NUMBER = "key_number";
    private static final String KEY_PASSWORD = "key_password";

    private String mCountryCode;
    private String mNumber;
    private String mPassword;

    /**
     * These two flags are not persisted, so a new process starts with both false.
     */
    private boolean mShowLoginInfo;
    private boolean mRestartToShowLogin;

    private LoginInfoManager() {
    }

    public static LoginInfoManager getInstance() {
        if (null == sInstance) {
            synchronized (LoginInfoManager.class) {
                if (null == sInstance) {
                    sInstance = new LoginInfoManager();
                }
            }
        }
        return sInstance;
    }

    public String getCountryCode(Context context) {
        // An empty value, including one stored as "", is read again from preferences on every
        // call.
        if (!TextUtils.isEmpty(mCountryCode)) {
            return mCountryCode;
        }
        mCountryCode = context.getSharedPreferences(LOGIN_DIRECTORY, Context.MODE_PRIVATE).getString(KEY_COUNTRY_CODE, "");
        return mCountryCode;
    }

    public String getNumber(Context context) {
        if (!TextUtils.isEmpty(mNumber)) {
            return mNumber;
        }
        mNumber = context.getSharedPreferences(LOGIN_DIRECTORY, Context.MODE_PRIVATE).getString(KEY_NUMBER, "");
        return mNumber;
    }

    public String getPassword(Context context) {
        if (!TextUtils.isEmpty(mPassword)) {
            return mPassword;
        }
        mPassword = context.getSharedPreferences(LOGIN_DIRECTORY, Context.MODE_PRIVATE).getString(KEY_PASSWORD, "");
        return mPassword;
    }

    public boolean needShowLoginInfo() {
        return mShowLoginInfo;
    }

    public boolean needRestartToShowLogin() {
        return mRestartToShowLogin;
    }

    public void setCountryCode(Context context, String countryCode) {
        mCountryCode = countryCode;
        // apply() returns before the write reaches disk, but readers in this process see the new
        // value at once through the in-memory field.
        context.getSharedPreferences(LOGIN_DIRECTORY, Context.MODE_PRIVATE).edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
    }

    public void setNumber(Context context, String number) {
        mNumber = number;
        context.getSharedPreferences(LOGIN_DIRECTORY, Context.MODE_PRIVATE).edit().putString(KEY_NUMBER, number).apply();
    }

    public void setPassword(Context context, String password) {
        mPassword = password;
        context.getSharedPreferences(LOGIN_DIRECTORY, Context.MODE_PRIVATE).edit().putString(KEY_PASSWORD, password).apply();
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        mShowLoginInfo = showLoginInfo;
    }

    public void setRestartToShowLogin(boolean restartToShowLogin) {
        mRestartToShowLogin = restartToShowLogin;
    }
}
