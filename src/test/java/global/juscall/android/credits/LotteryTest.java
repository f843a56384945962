package global.juscall.android.credits;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.core.R;

import global.juscall.android.LotteryHistoryActivity;
import global.juscall.android.LotteryResultActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.webview.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The lucky box on the call log: a draw's win sets the new balance; once an ad has loaded, a draw's
 * ad-view bonus is recorded after the ad is seen; its history opens and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void aWonDrawSetsTheBalanceASeenAdAddsTheBonusAndTheHistoryOpens() {
        Activity home = startLoggedIn();
        int before = CreditManager.getBalanceInPoint();
        Page lucky = Page.in(home.findViewById(R.id.layout_lucky_guy));

        lucky.send("openDraw", "{\"showToast\":true}");
        Activity draw = next();
        assertTrue(String.valueOf(draw), draw instanceof LotteryResultActivity);
        Page page = Page.in(draw);
        // the draw's page: this user won 500 credits; the balance after the win is 0.25 $
        page.send("showAd", "{\"uri\":\"" + MtcExtUtils.getMtcUri()
                + "\",\"awardCredits\":500,\"credits\":\"0.25\",\"lotteryName\":\"daily\",\"isWinner\":true}");
        assertEquals(2500, CreditManager.getBalanceInPoint());
        assertEquals("Free credits added", ShadowToast.getTextOfLatestToast());
        page.send("finishWeb", "");
        assertTrue(draw.isFinishing());
        assertTrue(lucky.lastScript(), lucky.lastScript().contains("getLotteryCreditsDone"));
        assertTrue(texts(home).contains("2500"));

        // the first draw asked for the ad, which has loaded since: this draw shows it and, once it
        // is seen, the bonus of 100 is recorded on the account (whose cloud balance the page's win
        // did not reach)
        lucky.send("openDraw", "{\"showToast\":true}");
        Page again = Page.in(next());
        assertTrue(again.send("checkAd", "").contains("\\\"1\\\""));
        again.send("showAd", "{\"uri\":\"" + MtcExtUtils.getMtcUri()
                + "\",\"awardCredits\":100,\"credits\":\"0\",\"lotteryName\":\"daily\",\"isWinner\":false}");
        assertEquals(before + 100, CreditManager.getBalanceInPoint());
        assertTrue(texts(home).contains(String.valueOf(before + 100)));

        lucky.send("openHistory", "");
        Activity history = next();
        assertTrue(String.valueOf(history), history instanceof LotteryHistoryActivity);
        Page historyPage = Page.in(history);
        assertTrue(historyPage.url(), historyPage.url().endsWith("#/history"));
        historyPage.send("finishWeb", "");
        assertTrue(history.isFinishing());
    }
}
