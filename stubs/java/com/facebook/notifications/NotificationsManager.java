// Stands in for the Facebook in-app notifications (push cards): no card is ever presented here.
package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public final class NotificationsManager {

    public interface NotificationExtender {
        NotificationCompat.Builder extendNotification(NotificationCompat.Builder builder);
    }

    public static boolean presentCardFromNotification(Activity activity) {
        return false;
    }

    public static boolean canPresentCard(Bundle notificationBundle) {
        return false;
    }
}
