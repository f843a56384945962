package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.pressCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvabex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ten calls placed within five minutes: the next try is refused with the app's warning. */
@RunWith(RobolectricTestRunner.class)
public class DiallingGuardTest {

    @Test
    public void tooManyAttemptsAreRefused() {
        Activity dialpad = openDialpad();
        for (int attempt = 0; attempt < 10; attempt++) {
            press(dialpad, "4155550100");
            pressCall(dialpad).findViewById(R.id.ll_callend_callback_dialog_freecall).performClick();
            idle();
            Intent call = nextIntent();
            assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        }

        press(dialpad, "4155550100");
        pressCall(dialpad);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("You are trying too often. Please wait a moment.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertNull(nextIntent());
    }
}
