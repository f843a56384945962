package com.cyvabex.listen;

import android.content.Context;
import android.content.Intent;

public class StartServiceUtils {
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS
        = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * With access granted, rebinds only if not bound. Otherwise opens the listener settings screen
     * so access can be granted.
     */
    public static void startNotificationListenerService(Context context) {
        boolean isEnable = NLSDelegate.getInstance().isNotificationEnable(context);
        if (isEnable) {
            if (!NLSDelegate.getInstance().isBindService()) {
                NLSDelegate.getInstance().rebindService(context, NotificationListenerService.class);
            }
        } else {
            context.startActivity(new Intent().setAction(ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }
}
