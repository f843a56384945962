package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.call.CallFlow.elapse;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.state;
import static global.juscall.android.call.CallFlow.talkingCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.core.R;

import global.juscall.android.windowactivity.BaseShowWebWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hanging up a talking app call: the call ends as ended by the user and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class CallHangUpTest {

    @Test
    public void hangUpEndsTheCallAndClosesTheScreen() {
        Activity call = talkingCall("4155550100");
        elapse(3000);
        press(call, R.id.call_button_end);
        // the user's own hang-up: "Ending call...", no buttons, no end tone; closed after a second
        assertEquals(call.getString(R.string.Call_ending), state(call));
        assertFalse(call.findViewById(R.id.call_button_end).isEnabled());
        assertFalse(call.isFinishing());
        elapse(1000);
        assertTrue(call.isFinishing());
        idle();
        // a first talked call: the free-call rebate is granted and the praise window opens
        Intent next = nextIntent();
        assertEquals(BaseShowWebWindowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("praise", next.getStringExtra(BaseShowWebWindowActivity.EXTRA_URL));
    }
}
