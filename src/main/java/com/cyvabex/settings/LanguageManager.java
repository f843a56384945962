package com.cyvabex.settings;

import android.support.v7.preference.PreferenceManager;

import com.cyvabex.app.JApplication;

public class LanguageManager {
    public static final String KEY_LANGUAGE = "key_language";
    /**
     * Returns "auto" when the user has never picked a language.
     */
    public static String getUserLocale() {
        return PreferenceManager.getDefaultSharedPreferences(JApplication.sContext).getString(KEY_LANGUAGE, "auto");
    }
}
