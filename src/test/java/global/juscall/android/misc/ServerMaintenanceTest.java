package global.juscall.android.misc;

import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.cyvabex.core.R;
import com.cyvabex.login.AccountFlow;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import global.eztalk.android.LaunchActivity;
import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote config forces a logout of this version: the launch screen says the server is being maintained. */
@RunWith(RobolectricTestRunner.class)
public class ServerMaintenanceTest {

    @Test
    public void launchScreenShowsTheMaintenanceDialog() {
        FirebaseRemoteConfig.publish("force_logout_up_version", "999999");
        AppFlow.allowPermissions();
        launch();
        Activity guide = next();
        tap(guide, "Try it now");
        Activity launchScreen = next();
        assertTrue(launchScreen instanceof LaunchActivity);

        assertTrue(AccountFlow.dialogTexts().contains(
                launchScreen.getString(R.string.Server_is_being_maintained_description)));
        AccountFlow.ok();
        assertTrue(launchScreen.isFinishing());
    }
}
