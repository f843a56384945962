package global.juscall.android.credits;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.core.R;

import global.juscall.android.main.CreditsFragment;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.webview.Page;
import global.juscall.android.windowactivity.RankAwardWebWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "Get for free" tab: the page reports a rank award; the app takes the balance it names and opens
 * the rank-award window, whose page reads the awards and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RankAwardTest {

    @Test
    public void theRankAwardWindowShowsTheAwards() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Get for free");
        Page.in(home, CreditsFragment.class).send("showRankAward", "{\"awards\":\"[1000]\",\"curCredits\":\"0.3\"}");

        Activity window = next();
        assertEquals(RankAwardWebWindowActivity.class, window.getClass());
        assertEquals(3000, CreditManager.getBalanceInPoint());
        Page page = Page.in(window);
        assertTrue(page.url(), page.url().endsWith("#/rankaward"));
        String answer = page.send("getUserInfo", "");
        // the page reads the awards that it reported, with this user's details
        assertTrue(answer, answer.contains("awards") && answer.contains("[1000]"));

        page.send("finishWeb", "");
        assertTrue(window.isFinishing());
    }
}
