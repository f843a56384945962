package global.juscall.android.credits;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import global.juscall.android.purchase.CreditManager;
import global.juscall.android.webview.Page;
import global.juscall.android.windowactivity.ClickAwardWebWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The click-award window, which the app opens on the main screen after the user clicked a shown
 * interstitial (the ad stand-ins never report a click, so the window is opened as the ad's close
 * opens it): its page claims the award and the credits are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickAwardTest {

    @Test
    public void theClickAwardIsRecorded() {
        // the device's clock shows today, for the daily limit of earned credits
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity home = startLoggedIn();
        ClickAwardWebWindowActivity.launch(home, "clickAward");
        Activity window = next();
        assertEquals(ClickAwardWebWindowActivity.class, window.getClass());
        Page page = Page.in(window);
        assertTrue(page.url(), page.url().endsWith("#/clickAward"));

        page.send("getClickAward", "{\"awardCredit\":50}");
        assertEquals("Free credits added", ShadowToast.getTextOfLatestToast());
        assertEquals(2050, CreditManager.getBalanceInPoint());
    }
}
