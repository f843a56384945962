package global.juscall.android.misc;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.call.CallDetailsActivity;
import global.juscall.android.main.CallLogFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Regular call" in a number's call details hands the number to the companion video-call app.
 * Without it the app opens the companion's store page; with it present but not launchable (no
 * info page, no launcher screen) the app recommends it in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {

    private static final String NUMBER = "+14155550100";

    @Test
    public void companionMissingFallsBackToStoreOrRecommendation() {
        Activity home = CallLogFlow.startHome();
        CallLogFlow.callAndHangUp(home, NUMBER);
        Activity details = CallLogFlow.openDetails(home, NUMBER);
        assertTrue(details instanceof CallDetailsActivity);
        tap(details, "Regular call");
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.videocall", store.getDataString());

        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.juphoon.cyvabex";
        shadowOf(app().getPackageManager()).installPackage(companion);
        shadowOf(app()).checkActivities(true);
        tap(details, "Regular call");
        assertNull(nextIntent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Video calls", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
    }
}
