package global.juscall.android.main;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import global.juscall.android.AppFlow;
import global.juscall.android.call.CallDetailsActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A long press on a row offers "Call details": the number's calls, newest first. */
@RunWith(RobolectricTestRunner.class)
public class CallLogDetailsTest {

    @Test
    public void detailsListTheNumbersCalls() {
        Activity home = CallLogFlow.startHome();
        CallLogFlow.callAndHangUp(home, "+14155550100");
        CallLogFlow.callAndHangUp(home, "+442071234567");
        CallLogFlow.callAndHangUp(home, "+14155550100");

        View row = AppFlow.find(home.getWindow().getDecorView(), "+14155550100");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        Activity details = next();
        assertTrue(details instanceof CallDetailsActivity);
        List<String> texts = texts(details);
        System.out.println("OUT " + texts);
        assertTrue(texts.contains("Call details"));
        assertTrue(texts.contains("+14155550100"));
        assertFalse(texts.contains("+442071234567"));
    }
}
