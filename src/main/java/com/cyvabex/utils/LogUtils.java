package com.cyvabex.utils;

import com.cyvabex.sdk.MtcLog;

public class LogUtils {

    /**
     * Records a caught error in the app log.
     */
    public static void post(String message) {
        MtcLog.log("LogUtils", message);
    }
}
