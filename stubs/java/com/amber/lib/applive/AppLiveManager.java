// Stand-in for the keep-alive part of the ad vendor's app library: starts a keep-alive service and,
// when the front notification is opened, makes that service foreground with the notification that
// the app's NotificationFactory builds (creating its channel on Android 8+).
package com.amber.lib.applive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.amber.lib.config.GlobalConfig;

public class AppLiveManager {
    private static final AppLiveManager sInstance = new AppLiveManager();
    private NotificationFactory mNotificationFactory;
    private boolean mFrontNotification;

    public static AppLiveManager getInstance() {
        return sInstance;
    }

    public void startLiveService() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        context.startService(new Intent(context, AppLiveService.class));
    }

    public void setNotificationFactory(NotificationFactory factory) {
        mNotificationFactory = factory;
    }

    public void openFrontNotification() {
        if (mNotificationFactory == null) {
            return;
        }
        mFrontNotification = true;
        Context context = GlobalConfig.getInstance().getGlobalContext();
        ContextCompat.startForegroundService(context, new Intent(context, AppLiveService.class));
    }

    void onServiceStarted(AppLiveService service) {
        if (!mFrontNotification) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(mNotificationFactory.getChannelId(service),
                    mNotificationFactory.getChannelName(service), mNotificationFactory.getChannelImportance(service)));
        }
        service.startForeground(mNotificationFactory.getNotificationId(service),
                mNotificationFactory.createNotification(service));
    }

    public interface NotificationFactory {
        Notification createNotification(Context context);

        String getChannelId(Context context);

        String getChannelName(Context context);

        int getChannelImportance(Context context);

        int getNotificationId(Context context);
    }
}
