// Stands in for the ad mediation SDK's entry point (no ad service here): ads run in test mode.
package com.dorroto.sdk.amberadsdk;

import android.util.Log;

public class AmberAdSdk {
    private static final AmberAdSdk sInstance = new AmberAdSdk();

    public static AmberAdSdk getInstance() {
        return sInstance;
    }

    public void initSDK(String appId, long installTime, boolean debug) {
        Log.d("AmberAdSdk", "initSDK " + appId + " installed " + installTime + " (test mode)");
    }
}
