package global.juscall.android.main;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;

import com.cyvabex.core.R;

import global.juscall.android.manager.FreeCreditsManager;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.webview.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * "Get for free" tab, "watch a video": the rewarded video adds 5 credits, and today's awards are
 * summed into today's earnings (what the daily cap is checked against).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

    @Test
    public void aWatchedVideoAddsFiveCredits() {
        // the device's clock shows today (Robolectric's starts at another date)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page page = Page.in(home, CreditsFragment.class);
        int before = CreditManager.getBalanceInPoint();

        page.send("clickWatchVideo", "");
        assertEquals(before + 5, CreditManager.getBalanceInPoint());
        assertEquals("Free credits added", ShadowToast.getTextOfLatestToast());
        // all of this new account's credits are today's awards: the new-user bonus and the video
        assertEquals(CreditManager.getBalanceInPoint(),
                CreditManager.convertDollarToPoint(FreeCreditsManager.getTodayEarnedInDollar(app())));
    }
}
