package global.juscall.android.main;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;

import global.eztalk.android.LaunchActivity;
import global.juscall.android.AppFlow;
import global.juscall.android.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First start of a fresh install: guide, anonymous login, main screen. */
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
    }
}
