package global.juscall.android.credits;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyvabex.core.R;

import global.juscall.android.CheckInActivity;
import global.juscall.android.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash interstitial: none at the first start; at a later start the ad covers the main screen
 * while it shows, and when it closes the app goes on with the user's messages (the daily check-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void aLaterStartShowsTheSplashAdFirst() {
        Activity first = startLoggedIn();
        assertEquals(View.GONE, first.findViewById(R.id.ad_splash).getVisibility());
        first.finish();
        idle();
        nextIntent();

        // the launcher starts the main screen again; the ad loads and shows
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        Activity again = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ad_splash).getVisibility());
        assertNull(nextIntent());

        idle();
        assertEquals(View.GONE, again.findViewById(R.id.ad_splash).getVisibility());
        assertEquals(CheckInActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
