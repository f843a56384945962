package global.juscall.android.main;

import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.core.R;
import com.cyvabex.settings.FeedbackActivity;

import global.juscall.android.VerifyPhoneActivity;
import global.juscall.android.settings.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Me tab of an anonymous user: its rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void rowsOpenTheirScreens() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("Bind phone number", "Enter referral code",
                "Rate us five stars", "Feedback", "About")));
        assertTrue(!texts(home).contains("Change password"));

        tap(home, "Enter referral code");
        assertEquals("Bind your phone number first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextIntent());

        tap(home, "Bind phone number");
        assertEquals(VerifyPhoneActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(home, "Rate us five stars");
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        tap(home, "Feedback");
        assertEquals(FeedbackActivity.class.getName(), nextIntent().getComponent().getClassName());
        tap(home, "About");
        assertEquals(AboutActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
