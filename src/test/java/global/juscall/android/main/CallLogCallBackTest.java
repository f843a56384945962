package global.juscall.android.main;

import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvabex.sdk.MtcCallDelegate;

import global.juscall.android.call.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a call-log row calls the number back, through the balance check's call chooser. */
@RunWith(RobolectricTestRunner.class)
public class CallLogCallBackTest {

    @Test
    public void tapRowCallsBack() {
        Activity home = CallLogFlow.startHome();
        CallLogFlow.callAndHangUp(home, "+14155550100");

        tap(home, "+14155550100");
        CallLogFlow.chooseFreeCall();
        Intent call = nextIntent();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("CallLog", call.getStringExtra(MtcCallDelegate.TRACK_FROM));
        assertTrue(call.getStringExtra(MtcCallDelegate.URI).endsWith(":+14155550100"));
    }
}
