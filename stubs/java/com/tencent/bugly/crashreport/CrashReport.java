// Stands in for Bugly crash reporting: initialising is logged; crashes stay with the platform.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "init " + appId + " debug " + debug);
    }
}
