package global.juscall.android.call;

import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static global.juscall.android.call.CallFlow.openDialpad;
import static global.juscall.android.call.CallFlow.press;
import static global.juscall.android.call.CallFlow.pressCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvabex.core.R;

import global.juscall.android.main.PickCountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A call without digits is refused. The country picked on the dial pad replaces the code of the
 * number, and the call is priced for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadCountryTest {

    @Test
    public void pickedCountryIsAppliedToTheNumberAndItsRate() {
        Activity dialpad = openDialpad();
        // no digits yet: the app's own check refuses the call
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(before, pressCall(dialpad));
        assertEquals("The phone number is invalid", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());

        press(dialpad, "7400123456");

        dialpad.findViewById(R.id.dialpad_layout_country).performClick();
        Intent pickIntent = nextIntent();
        assertEquals(PickCountryActivity.class.getName(), pickIntent.getComponent().getClassName());
        Activity pick = start(pickIntent);
        tap(pick, "United Kingdom");
        assertTrue(pick.isFinishing());
        shadowOf(dialpad).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        assertEquals("+44 7400 123456", ((TextView) dialpad.findViewById(R.id.dialpad_txt)).getText().toString());
        assertTrue(texts(dialpad).toString(), texts(dialpad).contains("United Kingdom"));

        // 2000 points of the new-user bonus at the 0.05 $ a minute of British mobiles
        Dialog chooser = pressCall(dialpad);
        assertEquals("+447400123456",
                ((TextView) chooser.findViewById(R.id.tv_callend_callback_dialog_number)).getText().toString());
        assertEquals("4 minutes available",
                ((TextView) chooser.findViewById(R.id.tv_callend_callback_dialog_freetime)).getText().toString());
    }
}
