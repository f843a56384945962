package com.cyvabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start posts its keep-alive notification in the foreground (Android 8+ path). */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveNotificationTest {

    @Test
    public void appStartPutsTheKeepAliveNotificationInTheForeground() throws Exception {
        AppFlow.launch();
        Intent started = shadowOf(AppFlow.app()).getNextStartedService();
        assertNotNull(started);
        // the system runs the service that the app started
        Service service = Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(0x1300, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(AppFlow.app().getString(com.cyvabex.core.R.string.applive_forground_notifocation_desc),
                shadowOf(notification).getContentText());
    }
}
