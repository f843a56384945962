// Stands in for the calling SDK.
package com.cyvabex.cloud.avatar;

import android.content.Context;

public class ZpandTimer {
    public static void init(Context context, String appName) {
    }

    public static void setWakeup(boolean wakeup) {
    }
}
