package global.juscall.android.credits;

import static global.juscall.android.AppFlow.app;
import static global.juscall.android.AppFlow.start;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import global.juscall.android.MyBillActivity;
import global.juscall.android.call.CallFlow;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bill history (nothing in the app opens it: opened by its intent) after a call of 1 min 1 s
 * placed through the app: the call's number, length, cost and the balance left, as the calling
 * service recorded them.
 */
@RunWith(RobolectricTestRunner.class)
public class BillHistoryTest {

    @Test
    public void aPlacedCallIsBilled() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity call = CallFlow.talkingCall("4155550100");
        CallFlow.elapse(61000);
        CallFlow.hangUp(call);

        Activity bills = start(new Intent(app(), MyBillActivity.class));
        List<String> texts = texts(bills);
        // cost and balance left as the service billed them: 2 started minutes at 100 points, 2000 - 200
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Account activity", "+14155550100", "1 min1 sec",
                "200", "1800")));
    }
}
