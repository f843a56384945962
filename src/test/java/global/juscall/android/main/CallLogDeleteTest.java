package global.juscall.android.main;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyvabex.database.CallLog;
import com.cyvabex.database.RealmHelper;

import global.juscall.android.AppFlow;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A long press on a row offers Delete; the Snackbar's Undo puts the records back. */
@RunWith(RobolectricTestRunner.class)
public class CallLogDeleteTest {

    @Test
    public void deleteAndUndo() {
        Activity home = CallLogFlow.startHome();
        CallLogFlow.callAndHangUp(home, "+14155550100");
        CallLogFlow.callAndHangUp(home, "+14155550100");

        View row = AppFlow.find(home.getWindow().getDecorView(), "+14155550100");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle(); // the Snackbar stays for 2.75 s
        Realm realm = RealmHelper.getInstance();
        assertEquals(0, realm.where(CallLog.class).findAll().size());
        assertFalse(texts(home).contains("+14155550100"));
        assertTrue(texts(home).toString(), texts(home).contains("Deleted"));

        AppFlow.tap(home, "Undo");
        assertEquals(2, realm.where(CallLog.class).equalTo("accountId", "+14155550100").findAll().size());
        assertTrue(texts(home).contains("+14155550100"));
        realm.close();
    }
}
