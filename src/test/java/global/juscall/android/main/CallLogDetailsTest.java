package global.juscall.android.main;

import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import global.juscall.android.call.CallDetailsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A long press on a row offers "Call details": the number's calls, newest first. */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailsTest {

    @Test
    public void detailsListTheNumbersCalls() {
        Activity home = CallLogFlow.startHome();
        CallLogFlow.callAndHangUp(home, "+14155550100");
        CallLogFlow.callAndHangUp(home, "+442071234567");
        CallLogFlow.callAndHangUp(home, "+14155550100");

        Activity details = CallLogFlow.openDetails(home, "+14155550100");
        assertTrue(details instanceof CallDetailsActivity);
        List<String> texts = texts(details);
        assertTrue(texts.contains("Call details"));
        assertTrue(texts.contains("+14155550100"));
        assertFalse(texts.contains("+442071234567"));
    }
}
