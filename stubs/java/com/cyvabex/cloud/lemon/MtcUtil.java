// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

import android.util.Log;

public class MtcUtil {
    public static String Mtc_GetLastError() {
        return MtcStore.sError;
    }

    public static void Mtc_AnyLogInfoStr(String category, String message) {
        Log.i(category, String.valueOf(message));
    }
}
