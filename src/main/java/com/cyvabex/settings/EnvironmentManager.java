/*
 * Stores and resolves settings for each environment. The selected environment is kept as a display
 * string under ENVIRONMENT_TYPE and turned into an index by matching it against the environments
 * string array. Per-environment overrides live under keys of the form "type;key". The getCurrent
 * methods combine both: they resolve the type, read its override and fall back to a resource
 * default when the override is empty.
 */
package com.cyvabex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcProfDb;
import com.cyvabex.core.R;

import java.util.Locale;

public class EnvironmentManager {

    public static final String ENVIRONMENT_TYPE = "environment_type";
    public static final String ENVIRONMENT_APP_KEY = "environment_app_key";
    public static final String ENVIRONMENT_ROUTER = "environment_router";
    public static final String ENVIRONMENT_ACCESS_ENTRY = "environment_access_entry";

    public static final int ENVIRONMENT_TYPE_PRODUCTION = 0;
    public static final int ENVIRONMENT_TYPE_DEVELOPMENT = 1;
    public static final int ENVIRONMENT_TYPE_LAB = 2;

    /**
     * Unknown, missing or empty stored text yields 0, the same value as
     * ENVIRONMENT_TYPE_PRODUCTION; a stored string equal to the second array entry yields 1.
     */
    public static int getCurrentType(Context c) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);

        String[] r = typeArray(c);
        String type = sharedPreferences.getString(EnvironmentManager.ENVIRONMENT_TYPE, "");
        for (int i = 0; i < r.length; i++) {
            if (TextUtils.equals(type, r[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * For example, type 2 and ENVIRONMENT_ROUTER become "2;environment_router". An unset key reads
     * as "", which the getCurrent methods treat as having no override.
     */
    public static String getValue(Context c, int type, String key) {
        return PreferenceManager.getDefaultSharedPreferences(c).getString(type + ";" + key, "");
    }

    public static void setValue(Context c, int type, String key, String newValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        key = type + ";" + key;
        // apply writes to disk in the background but updates the in-memory map at once.
        sharedPreferences.edit().putString(key, newValue).apply();
    }

    public static String[] typeArray(Context c) {
        return c.getResources().getStringArray(R.array.environments);
    }

    public static String getCurrentEnvironment(Context c) {
        return typeArray(c)[getCurrentType(c)];
    }

    public static String getCurrentAppKey(Context c) {
        int type = getCurrentType(c);
        String key = getValue(c, type, ENVIRONMENT_APP_KEY);
        return TextUtils.isEmpty(key) ? getDefaultAppKey(c, type) : key;
    }

    public static String getCurrentRouter(Context c) {
        int type = getCurrentType(c);
        String router = getValue(c, type, ENVIRONMENT_ROUTER);
        return TextUtils.isEmpty(router) ? getDefaultRouter(c, type) : router;
    }

    public static String getDefaultAppKey(Context c, int type) {
        return c.getString(R.string.production_app_key);
    }

    public static String getDefaultRouter(Context c, int type) {
        String router = "";
        switch (type) {
            case ENVIRONMENT_TYPE_PRODUCTION:
                // && binds tighter than ||, so country code "86" selects router_86 outright. An
                // empty country code selects it only when the default locale's language matches
                // that of Locale.CHINA. Anything else uses router_1, and the chosen value is
                // formatted into production_router_format.
                String cn = TextUtils.equals(MtcProfDb.Mtc_ProfDbGetCountryCode(), "86") || TextUtils.isEmpty(MtcProfDb.Mtc_ProfDbGetCountryCode()) && TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINA.getLanguage()) ? c.getString(R.string.router_86) : c.getString(R.string.router_1);
                router = c.getString(R.string.production_router_format, cn);
                break;
            case ENVIRONMENT_TYPE_DEVELOPMENT:
                router = c.getString(R.string.development_router);
                break;
            case ENVIRONMENT_TYPE_LAB:
                router = c.getString(R.string.lab_router);
                break;
            // A type outside the three constants returns "" as the router.
            default:
                break;
        }
        return router;
    }

    public static String getCurrentAccessEntry(Context c) {
        int type = getCurrentType(c);
        String router = getValue(c, type, ENVIRONMENT_ACCESS_ENTRY);
        return TextUtils.isEmpty(router) ? getDefaultAccessEntry(c, type) : router;
    }

    public static String getDefaultAccessEntry(Context c, int type) {
        String accessEntry = "";
        switch (type) {
            case ENVIRONMENT_TYPE_PRODUCTION:
                // Unlike getDefaultRouter, this check does not consult the locale when the country
                // code is empty: only exactly "86" picks production_access_entry_china.
                if (TextUtils.equals(MtcProfDb.Mtc_ProfDbGetCountryCode(), "86")) {
                    accessEntry = c.getString(R.string.production_access_entry_china);
                } else {
                    accessEntry = c.getString(R.string.production_access_entry);
                }
                break;
            case ENVIRONMENT_TYPE_DEVELOPMENT:
                accessEntry = c.getString(R.string.development_access_entry);
                break;
            case ENVIRONMENT_TYPE_LAB:
                accessEntry = c.getString(R.string.lab_access_entry);
                break;
            default:
                break;
        }
        return accessEntry;
    }
}
