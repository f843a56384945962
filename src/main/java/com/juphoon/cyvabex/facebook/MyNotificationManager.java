package com.juphoon.cyvabex.facebook;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcLog;
import com.cyvabex.util.SdkUtils;
import com.facebook.notifications.NotificationsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the system notification of a push bundle that carries a card payload. Title and body come
 * from the payload's "alert"; a tap opens contentIntent; the extender customises the builder last.
 * The same payload replaces its earlier notification.
 */
public class MyNotificationManager {
    private static final String TAG = "MyNotificationManager";
    private static final String CARD_PAYLOAD_KEY = "fb_push_card";
    private static final String NOTIFICATION_TAG = "fb_notification_tag";
    private static final String CHANNEL_ID = "push_notification";

    public static void presentNotification(Context context, Bundle bundle, Intent contentIntent,
                                           NotificationsManager.NotificationExtender extender) {
        String payload = bundle.getString(CARD_PAYLOAD_KEY);
        JSONObject alert;
        try {
            alert = new JSONObject(payload).optJSONObject("alert");
        } catch (JSONException e) {
            MtcLog.log(TAG, "invalid payload: " + payload);
            return;
        }
        if (alert == null) {
            alert = new JSONObject();
        }
        int id = payload.hashCode();

        // Brings a running app's activity to the front instead of stacking a new one.
        Intent intent = new Intent(contentIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_push_payload_intent", bundle);
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (SdkUtils.hasO()) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(alert.optString("title"))
                .setContentText(alert.optString("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), id, intent, flags));
        builder = extender.extendNotification(builder);
        manager.notify(NOTIFICATION_TAG, id, builder.build());
    }
}
