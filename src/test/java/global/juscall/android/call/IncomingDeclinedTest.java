package global.juscall.android.call;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.nextIntent;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.sdk.MtcCallDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app takes no incoming app calls: one that comes in is declined at once, no call screen. */
@RunWith(RobolectricTestRunner.class)
public class IncomingDeclinedTest {

    @Test
    public void incomingCallIsDeclined() {
        startLoggedIn();
        nextIntent(); // the screens that the start opened
        List<String> heard = new ArrayList<>();
        MtcCallDelegate.addCallStateListener(new MtcCallDelegate.CallStateListener() {
            @Override
            public void onCallIncomingWithBlockCheck(int callId, String peerUri) {
                heard.add("incoming " + callId);
            }

            @Override
            public void onCallOutgoing(int callId) {
                heard.add("outgoing " + callId);
            }

            @Override
            public void onTerminated(int callId, int statusCode) {
                heard.add("ended " + callId + " " + statusCode);
            }

            @Override
            public void onCallTalking(int callId) {
                heard.add("talking " + callId);
            }
        });

        int call = MtcCall.simulateIncoming("phone:+14155550100");
        assertTrue(call > 0);
        idle();

        // declined with the app's reason (2003), never ringing on a call screen
        assertEquals(0, MtcCall.Mtc_CallGetState(call));
        assertEquals(Arrays.asList("ended " + call + " 2003"), heard);
        assertNull(nextIntent());
    }
}
