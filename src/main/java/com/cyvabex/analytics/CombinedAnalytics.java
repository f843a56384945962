/*
 * Analytics sink that forwards each event name and its string parameter map to StatisticalManager.
 */
package com.cyvabex.analytics;

import android.content.Context;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;

import java.util.HashMap;

public class CombinedAnalytics implements BaseAnalytics {

    public CombinedAnalytics(Context context) {

    }

    @Override
    public void trackEvent(String key, Bundle data, HashMap<String, String> params) {
        // The context is fetched from GlobalConfig on every call, and only the string map is
        // passed to sendAllEvent.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        StatisticalManager.getInstance().sendAllEvent(context, key, params);
    }

}
