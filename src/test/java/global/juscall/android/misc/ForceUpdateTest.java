package global.juscall.android.misc;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.firstStart;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.core.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import global.juscall.android.ForceUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote config asks for a newer version: the main screen opens the forced-update screen, whose only
 * way on is the store page, and back does not close it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    @Test
    public void updateScreenLeadsOnlyToTheStore() {
        FirebaseRemoteConfig.publish("force_update_to_version", "999999");
        firstStart();
        Activity update = next();
        assertTrue(update instanceof ForceUpdateActivity);
        assertTrue(texts(update).contains("App update"));

        update.onBackPressed();
        assertFalse(update.isFinishing());

        tap(update.findViewById(R.id.btn_check_for_update), "App update");
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + update.getPackageName(), store.getDataString());
    }
}
