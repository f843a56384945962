package global.juscall.android.main;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.eztalk.android.LaunchActivity;
import global.juscall.android.AppFlow;
import global.juscall.android.CheckInActivity;
import global.juscall.android.GuideActivity;
import global.juscall.android.windowactivity.BaseShowWebWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First start of a fresh install: guide, anonymous login, main screen with the guide's tips, gift window. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartGoesThroughGuideAndAnonymousLoginToTheMainScreen() {
        AppFlow.allowPermissions();
        Activity main = launch();
        assertTrue(main.isFinishing());
        Activity guide = AppFlow.next();
        assertTrue(guide instanceof GuideActivity);
        tap(guide, "Try it now");
        Activity launchScreen = AppFlow.next();
        assertTrue(launchScreen instanceof LaunchActivity);
        Activity home = AppFlow.next();
        assertTrue(home instanceof MainActivity);
        assertEquals(MtcDelegate.STATE_LOGINED, MtcDelegate.getState());
        assertFalse(home.isFinishing());
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("Calls", "Get for free", "Invitation", "Me")));

        // the guide's tips over the main screen, one after the other, each closed with its button
        for (int tip = 0; tip < 3; tip++) {
            tap(AppFlow.guideOverlay(home), "OK");
        }
        assertNull(AppFlow.guideOverlay(home));
        Intent gift = AppFlow.nextIntent();
        assertEquals(BaseShowWebWindowActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("newUser", gift.getStringExtra(BaseShowWebWindowActivity.EXTRA_URL));

        // a second start shows neither the guide nor the gift window again: the returning user's check-in
        assertNull(AppFlow.guideOverlay(launch()));
        assertEquals(CheckInActivity.class.getName(), AppFlow.nextIntent().getComponent().getClassName());
    }
}
