package global.juscall.android.main;

import static global.juscall.android.AppFlow.texts;
import static global.juscall.android.call.CallFlow.callScreen;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.pressCall;
import static global.juscall.android.call.CallFlow.elapse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cyvabex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dial a number on the dial pad, choose the app call and follow the call screen to talking. */
@RunWith(RobolectricTestRunner.class)
public class DialpadCallTest {

    @Test
    public void dialledNumberIsCalledAndTalks() {
        Activity dialpad = openDialpad();
        assertEquals("+1", ((TextView) dialpad.findViewById(R.id.dialpad_txt)).getText().toString());
        press(dialpad, "4155550100");
        assertTrue(texts(dialpad).containsAll(java.util.Arrays.asList("+1 415-555-0100", "United States")));

        Dialog chooser = pressCall(dialpad);
        // 2000 points of the new-user bonus at 0.01 $ a minute
        assertEquals("+14155550100",
                ((TextView) chooser.findViewById(R.id.tv_callend_callback_dialog_number)).getText().toString());
        assertEquals("20 minutes available",
                ((TextView) chooser.findViewById(R.id.tv_callend_callback_dialog_freetime)).getText().toString());
        chooser.findViewById(R.id.ll_callend_callback_dialog_freecall).performClick();

        Activity call = callScreen();
        assertEquals("+14155550100", ((TextView) call.findViewById(R.id.call_name)).getText().toString());
        TextView state = call.findViewById(R.id.call_state);
        elapse(100);
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("Calling"));
        elapse(500);
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("Ringing"));
        elapse(1000);
        assertEquals("00:00", state.getText().toString());
        elapse(3000);
        assertEquals("00:03", state.getText().toString());
    }
}
