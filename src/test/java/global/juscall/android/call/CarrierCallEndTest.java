package global.juscall.android.call;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.pressCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cyvabex.calldialog.CallendDialogActivity;
import com.cyvabex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A regular carrier call chosen in the app: when it ends, the phone-state receiver opens the
 * end-of-call dialog with the time talked and the money saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierCallEndTest {

    @Test
    public void endOfCarrierCallOpensTheEndDialog() throws InterruptedException {
        Activity dialpad = openDialpad();
        press(dialpad, "4155550100");
        pressCall(dialpad).findViewById(R.id.ll_callend_callback_dialog_paidcall).performClick();
        idle();
        assertEquals(Intent.ACTION_CALL, nextIntent().getAction());

        // the dialler goes off hook; a second later the call ends (the receiver times it on the
        // wall clock, which the looper's clock does not move)
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        Thread.sleep(1100);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        Intent dialogIntent = nextIntent();
        assertEquals(CallendDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        String talked = dialogIntent.getStringExtra("calltime");
        assertTrue(talked, talked.matches("0m[1-9]s"));
        // one started minute at 0.01 $
        assertEquals("Saved: $ 0.01", dialogIntent.getStringExtra("savemoney"));
        // Android sends the number only to apps that may read the call log; without it and
        // without the dialer notification (read on Android 9 only) the dialog has nothing to
        // call back and closes itself
        Activity dialog = start(dialogIntent);
        assertTrue(dialog.isFinishing());
    }

    /** The system's phone-state broadcast, as Android sends it to an app without READ_CALL_LOG. */
    private static void phoneState(String state) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state), Manifest.permission.READ_PHONE_STATE);
        idle();
    }
}
