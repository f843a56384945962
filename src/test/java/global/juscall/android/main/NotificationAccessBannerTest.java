package global.juscall.android.main;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvabex.core.R;
import com.cyvabex.listen.NotificationListenerService;

import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * While the app has no notification access (Android 9 and later), the call log shows a banner whose
 * OK opens the system's notification-access settings; once the user allows access there and comes
 * back, the banner is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessBannerTest {

    @Test
    public void bannerOpensNotificationAccessSettings() {
        Activity home = CallLogFlow.startHome();
        View banner = home.findViewById(R.id.notify_permission);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(AppFlow.texts(home).contains("Call back for less with the app"));

        tap(banner, "OK");
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextIntent().getAction());

        // the user switches the app's listener on in the settings screen and comes back
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NotificationListenerService.class).flattenToString());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
