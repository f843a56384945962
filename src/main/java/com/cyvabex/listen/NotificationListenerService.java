package com.cyvabex.listen;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;

/**
 * Thin shell: every callback is forwarded to the NLSDelegate singleton, which holds the state.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationListenerService extends android.service.notification.NotificationListenerService {
    private static final String TAG = "NotificationLS";

    @Override
    public void onCreate() {
        super.onCreate();
        NLSDelegate.getInstance().onCreate(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NLSDelegate.getInstance().onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NLSDelegate.getInstance().onNotificationRemoved(sbn);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system's binder from super is returned unchanged; the delegate only records that a
        // bind happened.
        IBinder iBinder = super.onBind(intent);
        NLSDelegate.getInstance().onBind(intent);
        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The bound flag is cleared after super, and super's result is passed through.
        boolean ret = super.onUnbind(intent);
        NLSDelegate.getInstance().onUnbind(intent);
        return ret;
    }
}
