package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.pressCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cyvabex.calldialog.CallDialogActivity;
import com.cyvabex.core.R;

import global.juscall.android.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With points left, calling asks how to call: free points for credits, or a regular carrier call. */
@RunWith(RobolectricTestRunner.class)
public class CallChooserTest {

    @Test
    public void chooserOffersCreditsAndARegularCall() {
        Activity dialpad = openDialpad();
        press(dialpad, "4155550100");

        Dialog chooser = pressCall(dialpad);
        assertEquals(CallDialogActivity.class, chooser.getClass());
        chooser.findViewById(R.id.ll_callend_callback_dialog_points).performClick();
        idle();
        assertFalse(chooser.isShowing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertFalse(dialpad.isFinishing());

        chooser = pressCall(dialpad);
        chooser.findViewById(R.id.ll_callend_callback_dialog_paidcall).performClick();
        idle();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+14155550100", call.getDataString());
        assertFalse(chooser.isShowing());
        assertTrue(dialpad.isFinishing());
    }
}
