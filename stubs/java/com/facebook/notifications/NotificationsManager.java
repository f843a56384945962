// Stands in for the Facebook in-app notifications (push cards): a bundle carrying a card payload
// ("fb_push_card") can be presented, and presenting from a notification's activity answers whether its
// intent carries the push ("notification_push_payload_intent"). The card renderer is not rebuilt, so
// nothing is drawn.
package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public final class NotificationsManager {

    public interface NotificationExtender {
        NotificationCompat.Builder extendNotification(NotificationCompat.Builder builder);
    }

    public static boolean presentCardFromNotification(Activity activity) {
        return activity.getIntent().hasExtra("notification_push_payload_intent");
    }

    public static boolean canPresentCard(Bundle notificationBundle) {
        return notificationBundle.containsKey("fb_push_card");
    }
}
