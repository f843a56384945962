package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.call.CallFlow.elapse;
import static global.juscall.android.call.CallFlow.dialpadOf;
import static global.juscall.android.call.CallFlow.hangUp;
import static global.juscall.android.call.CallFlow.openFromShortcut;
import static global.juscall.android.call.CallFlow.talkingCall;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvabex.calldialog.CallendDialogActivity;

import global.juscall.android.main.MainActivity;
import global.juscall.android.purchase.CreditManager;
import global.juscall.android.windowactivity.BaseShowWebWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app opened from its home-screen shortcut: a call of more than 5 seconds earns 10 points. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCallPointsTest {

    @Test
    public void callFromTheShortcutEarnsTenPoints() throws InterruptedException {
        Activity home = openFromShortcut();
        assertEquals(MainActivity.class, home.getClass());
        Activity dialpad = dialpadOf(home);
        // the first talked call is rebated as a free call
        assertEquals(BaseShowWebWindowActivity.class.getName(),
                hangUp(talkingCall(dialpad, "4155550100")).getComponent().getClassName());
        elapse(1000);

        Activity call = talkingCall(dialpad, "4155550100");
        Thread.sleep(5100); // the app counts these seconds on the wall clock
        elapse(5000);
        Activity ended = start(hangUp(call));
        assertEquals(CallEndedActivity.class, ended.getClass());
        assertEquals(CallendDialogActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("You have recived 10 points", ShadowToast.getTextOfLatestToast());
        idle();
        // 2000 of the bonus, less 100 that the call cost, and the 10 points
        assertEquals(1910, CreditManager.getBalanceInPoint());
    }
}
