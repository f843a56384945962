package global.juscall.android.call;

import static global.juscall.android.AppFlow.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcCallDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The far end does not answer: the call screen offers redial, which calls the same number again. */
@RunWith(RobolectricTestRunner.class)
public class RedialTest {

    @Test
    public void noAnswerOffersRedialOfTheSameNumber() {
        Activity call = CallFlow.ringingCall(CallFlow.openDialpad(), "4155550100");
        String uri = call.getIntent().getStringExtra("uri");
        assertNotNull(uri);

        MtcCall.simulateNoAnswer(MtcCallDelegate.getCallId());
        CallFlow.elapse(500);
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_button_redial).getVisibility());

        CallFlow.press(call, R.id.call_button_redial);
        Intent again = nextIntent();
        assertEquals(CallActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(uri, again.getStringExtra("uri"));
    }
}
