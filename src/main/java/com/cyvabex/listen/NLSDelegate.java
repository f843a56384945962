package com.cyvabex.listen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton, so listener state outlives any single service instance.
 */
public class NLSDelegate {
    private static final List<String> sDialerList = Arrays.asList("com.android.dialer",
        "com.google.android.dialer", "com.samsung.android.incallui", "com.samsung.android.dialer",
        "com.android.incallui");

    private Context mContext;

    private long mLastBindTimestamp = 0;
    /**
     * Minimum gap between rebind attempts: 3 s = 3000 ms.
     */
    private final long mPeriod = TimeUnit.SECONDS.toMillis(3);
    private long mLastPostStamp = 0;
    private volatile boolean mBindService;

    /**
     * Lazy holder: created on the first getInstance() call, made thread-safe by class
     * initialisation.
     */
    private static class Holder {
        private static final NLSDelegate sInstance = new NLSDelegate();
    }

    public static NLSDelegate getInstance() {
        return Holder.sInstance;
    }

    private NLSDelegate() {}

    public void onCreate(Context context) {
        mContext = context.getApplicationContext();
    }

    public void onNotificationRemoved(StatusBarNotification sbn) {
        
    }

    /**
     * Acts only on Android P and skips null notifications.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (null == sbn) {
            return;
        }
        if (Build.VERSION.SDK_INT != NotificationUtil.ANDROID_VERSION_P) {
            return;
        }
        NotificationUtil.init();
        String pkgName = sbn.getPackageName();

        // At most one per 5 s of post time: a post at 12000 ms after one at 8000 ms is ignored.
        if (sbn.getPostTime() - mLastPostStamp < TimeUnit.SECONDS.toMillis(5)) {
            return;
        }
        // Stamp comes from the notification, not the clock, so every comparison uses the same time
        // base.
        mLastPostStamp = sbn.getPostTime();

        String phoneNumber = NotificationUtil.getPhoneNumber(sbn);
        Constant.phoneNumber = phoneNumber;
    }

    public void onBind(Intent intent) {
        mBindService = true;
    }

    public void onUnbind(Intent intent) {
        mBindService = false;
    }

    public boolean isBindService() {
        return mBindService;
    }

    /**
     * Calls within 3 s of the last attempt return without doing anything. The stamp is set only
     * after both toggles ran.
     */
    public void rebindService(Context context,
        Class<? extends android.service.notification.NotificationListenerService> service) {
        long now = System.currentTimeMillis();
        if (now - mLastBindTimestamp < mPeriod) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context, service);
        // Toggling the component off and on makes the system rebind the listener
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        mLastBindTimestamp = now;
    }

    /**
     * True only when this package is among the enabled notification listeners.
     */
    public boolean isNotificationEnable(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
