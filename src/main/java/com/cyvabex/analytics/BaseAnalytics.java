/*
 * Contract for a sink that receives each tracked event with its parameters.
 */
package com.cyvabex.analytics;

import android.os.Bundle;

import java.util.HashMap;

public interface BaseAnalytics {

    void trackEvent(String key, Bundle data, HashMap<String, String> params);
}
