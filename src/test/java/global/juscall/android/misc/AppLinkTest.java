package global.juscall.android.misc;

import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import global.juscall.android.HandleUriActivity;
import global.juscall.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A "juscall://openapp" link, tapped in a browser, opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

    @Test
    public void openAppLinkOpensTheMainScreen() {
        startLoggedIn();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("juscall://openapp"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(HandleUriActivity.class.getName(), info.activityInfo.name);
        // It finishes in onCreate, so the system goes no further with it (no start, no post-create).
        Activity link = Robolectric.buildActivity(HandleUriActivity.class, intent).create().get();
        idle();
        assertTrue(link.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
