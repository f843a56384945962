package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.call.CallFlow.elapse;
import static global.juscall.android.call.CallFlow.hangUp;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.pressCall;
import static global.juscall.android.call.CallFlow.talkingCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cyvabex.calldialog.LackofBalanceDialog;
import com.cyvabex.core.R;

import global.juscall.android.purchase.CreditManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With every point spent, calling tells of the lack of balance and offers a regular carrier call. */
@RunWith(RobolectricTestRunner.class)
public class LackOfBalanceTest {

    @Test
    public void emptyBalanceOffersARegularCall() {
        Activity dialpad = openDialpad();
        // two 20-minute calls spend the 2000 points of the new-user bonus (the first is rebated)
        Activity call = talkingCall(dialpad, "4155550100");
        elapse(1_200_000);
        hangUp(call);
        elapse(1000);
        call = talkingCall(dialpad, "4155550100");
        elapse(1_200_000);
        hangUp(call);
        elapse(1000);
        assertEquals(0, CreditManager.getBalanceInPoint());

        press(dialpad, "4155550100");
        Dialog lack = pressCall(dialpad);
        assertEquals(LackofBalanceDialog.class, lack.getClass());
        lack.findViewById(R.id.tv_dialog_lackofbalance_yes).performClick();
        idle();
        assertFalse(lack.isShowing());
        Intent regular = nextIntent();
        assertEquals(Intent.ACTION_CALL, regular.getAction());
        assertEquals("tel:+14155550100", regular.getDataString());
    }
}
