package global.juscall.android.misc;

import static global.juscall.android.AppFlow.allowPermissions;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvabex.facebook.FacebookNotification;

import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A push with a card payload posts a notification worded from the card; its tap opens the main
 * screen with the push when the app is closed, or presents the card when it runs. A push without
 * a card posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPushCardTest {

    private static final String CARD = "{\"alert\":{\"title\":\"Free minutes\",\"body\":\"Call today\"}}";

    private static Intent postAndTap(Bundle push) {
        FacebookNotification.showNotification(AppFlow.app(), push);
        List<Notification> posted = shadowOf((NotificationManager) AppFlow.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Free minutes", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Call today", shadowOf(posted.get(0)).getContentText().toString());
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    private static Bundle push(String card) {
        Bundle push = new Bundle();
        push.putString("fb_push_card", card);
        return push;
    }

    @Test
    public void cardPushPostsANotificationWhoseTapOpensTheMainScreenOrPresentsTheCard() {
        allowPermissions();
        Activity tapped = start(postAndTap(push(CARD)));
        assertTrue(tapped.isFinishing());
        Intent main = nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Bundle carried = main.getBundleExtra("notification_push_payload_intent");
        assertEquals(CARD, carried.getString("fb_push_card"));
        assertTrue(main.getBooleanExtra("extra_new_instance", false));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // with the app running, the tap presents the card and takes the push off the intent
        startLoggedIn();
        Intent tap = postAndTap(push(CARD));
        nextIntent();
        tapped = start(tap);
        assertTrue(tapped.isFinishing());
        assertFalse(tapped.getIntent().hasExtra("notification_push_payload_intent"));
        assertNull(nextIntent());

        Bundle plain = new Bundle();
        plain.putString("message", "hello");
        FacebookNotification.showNotification(AppFlow.app(), plain);
        assertEquals(1, shadowOf((NotificationManager) AppFlow.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
