package com.cyvabex.facebook;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.facebook.notifications.NotificationsManager;
import com.juphoon.cyvabex.facebook.MyNotificationManager;
import com.cyvabex.core.R;
import com.cyvabex.util.Utils;


public class FacebookNotification {
    /**
     * The payload extra is removed from the activity's intent only when a card was actually
     * presented.
     */
    public static void presentCardFromNotification(final Activity activity) {
        if (NotificationsManager.presentCardFromNotification(activity)) {
            activity.getIntent().removeExtra("notification_push_payload_intent");
        }
    }


    /**
     * Posts a system notification only for bundles the library can present as a card, targeting
     * PresentNotificationActivity; other bundles are ignored.
     */
    public static void showNotification(final Context context, final Bundle bundle) {
        if (NotificationsManager.canPresentCard(bundle)) {
            MyNotificationManager.presentNotification(context, bundle,
                new Intent(context, PresentNotificationActivity.class),
                builder -> {
                    builder.setLargeIcon(Utils.getLaunchIconBitmap(context))
                        .setSmallIcon(R.drawable.ic_notify);
                    // setColor exists only from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder.setColor(Color.parseColor("#ffc107"));
                    }
                    return builder;
                });
        }
    }

}
