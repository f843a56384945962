package global.juscall.android.main;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.core.R;

import global.juscall.android.WheelResultActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.webview.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wheel on the "Get for free" tab: the page's result opens the result screen; its ad pays the win. */
@RunWith(RobolectricTestRunner.class)
public class CreditsWheelTest {

    @Test
    public void aWheelWinShowsItsResultAndTheAdAfterItAddsTheCredits() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page page = Page.in(home, CreditsFragment.class);
        assertTrue(page.send("getUserInfo", "").contains("showWatchVideo"));
        int before = CreditManager.getBalanceInPoint();

        page.send("wheelResult", "{\"index\":3}");
        page.send("getWheelCredits", "{\"uri\":\"" + MtcExtUtils.getMtcUri()
                + "\",\"credits\":500,\"type\":\"wheel\",\"showToast\":false}");
        Activity result = next();
        assertTrue(result instanceof WheelResultActivity);
        assertTrue(texts(result).contains("You won 500 credits!"));

        tap(result, "OK");
        assertTrue(result.isFinishing());
        assertEquals(before + 500, CreditManager.getBalanceInPoint());
        assertEquals("Free credits added", ShadowToast.getTextOfLatestToast());
        assertTrue(page.lastScript().contains("getWheelCreditsDone"));
        assertTrue(texts(home).contains(String.valueOf(before + 500)));
    }
}
