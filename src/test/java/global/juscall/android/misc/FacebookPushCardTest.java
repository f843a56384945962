package global.juscall.android.misc;

import static global.juscall.android.AppFlow.allowPermissions;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.facebook.PresentNotificationActivity;

import global.juscall.android.AppFlow;
import global.juscall.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on a Facebook push notification while the app is not running opens the main screen in a
 * new task with the push's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPushCardTest {

    @Test
    public void tapWithTheAppClosedOpensTheMainScreenWithThePush() {
        allowPermissions();
        Activity tapped = start(new Intent(AppFlow.app(), PresentNotificationActivity.class)
                .putExtra("fb_push_card", "{\"alert\":{\"title\":\"Hi\"}}"));
        assertTrue(tapped.isFinishing());
        Intent main = nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"alert\":{\"title\":\"Hi\"}}", main.getStringExtra("fb_push_card"));
        assertTrue(main.getBooleanExtra("extra_new_instance", false));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
