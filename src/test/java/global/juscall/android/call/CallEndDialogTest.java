package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static global.juscall.android.call.CallFlow.elapse;
import static global.juscall.android.call.CallFlow.hangUp;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.ringingCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.calldialog.CallendDialogActivity;
import com.cyvabex.core.R;

import global.juscall.android.main.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Once the shortcut offer is answered, a call's summary opens the end-of-call dialog: call back,
 * text, earn credits.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEndDialogTest {

    @Test
    public void endOfCallDialogCallsBackTextsAndEarns() {
        Activity dialpad = openDialpad();
        Activity ended = start(hangUp(ringingCall(dialpad, "4155550100")));
        assertEquals(CallEndedActivity.class, ended.getClass());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create");
        elapse(1000);

        ended = start(hangUp(ringingCall(dialpad, "4155550100")));
        assertEquals(CallEndedActivity.class, ended.getClass());
        Intent dialogIntent = nextIntent();
        assertEquals(CallendDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        Activity dialog = start(dialogIntent);
        // the call, hung up while ringing: nothing talked, nothing saved
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(Arrays.asList("+14155550100", "Canceled")));
        assertTrue(texts(dialog).get(3), texts(dialog).get(3).startsWith("$ 0.0"));
        dialog.findViewById(R.id.ll_callend_dialog_message).performClick();
        Intent text = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("smsto:+14155550100", text.getDataString());
        assertTrue(dialog.isFinishing());

        dialog = start(dialogIntent);
        dialog.findViewById(R.id.ll_callend_dialog_points).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        dialog = start(dialogIntent);
        dialog.findViewById(R.id.ll_callend_dialog_callback).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_callend_callback_dialog_freecall).performClick();
        Intent callBack = nextIntent();
        assertEquals(CallActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals("phone:+14155550100", callBack.getStringExtra("uri"));
        assertTrue(dialog.isFinishing());
    }
}
