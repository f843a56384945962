package global.juscall.android.credits;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.launch;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import global.juscall.android.CheckInActivity;
import global.juscall.android.WheelResultActivity;
import global.juscall.android.util.MtcExtUtils;
import global.juscall.android.webview.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The daily check-in: a later start of a user who hasn't checked in today opens the check-in page;
 * the credits the page reports for this user come back to the main screen, which shows them won.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void aLaterStartOpensTheCheckInAndItsCreditsAreShownWon() {
        startLoggedIn();
        Activity home = launch();
        Intent request = nextIntent();
        assertEquals(CheckInActivity.class.getName(), request.getComponent().getClassName());
        Activity checkIn = start(request);
        Page page = Page.in(checkIn);
        assertTrue(page.url(), page.url().endsWith("#/checkin"));

        // a result for another user is ignored
        page.send("getCheckinCredits", "{\"uri\":\"username:someone\",\"credits\":50,\"type\":\"checkin\"}");
        assertFalse(checkIn.isFinishing());

        page.send("getCheckinCredits", "{\"uri\":\"" + MtcExtUtils.getMtcUri() + "\",\"credits\":50,\"type\":\"checkin\"}");
        assertTrue(checkIn.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(checkIn).getResultCode(), shadowOf(checkIn).getResultIntent());
        idle();
        Activity result = next();
        assertTrue(String.valueOf(result), result instanceof WheelResultActivity);
        assertTrue(texts(result).toString(), texts(result).contains("You won 50 credits!"));
        tap(result, "OK");
        assertTrue(result.isFinishing());
    }
}
