package global.juscall.android.main;

import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvabex.database.CallLog;
import com.cyvabex.database.RealmHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each call placed and hung up adds a record, and the call log lists the numbers newest first. */
@RunWith(RobolectricTestRunner.class)
public class CallLogRecordTest {

    @Test
    public void callsAreRecordedAndListed() {
        Activity home = CallLogFlow.startHome();
        CallLogFlow.callAndHangUp(home, "+14155550100");
        CallLogFlow.callAndHangUp(home, "+442071234567");

        Realm realm = RealmHelper.getInstance();
        RealmResults<CallLog> logs = realm.where(CallLog.class).sort("timestamp", Sort.DESCENDING).findAll();
        assertEquals(2, logs.size());
        CallLog last = logs.get(0);
        assertEquals("+442071234567", last.getAccountId());
        assertEquals("phone", last.getAccountType());
        assertFalse(last.isIncoming());
        assertEquals(1, last.getState());
        assertTrue(last.getStartTime() >= last.getTimestamp() && last.getEndTime() >= last.getStartTime());
        realm.close();

        List<String> texts = texts(home);
        int today = texts.indexOf("Today");
        assertTrue(texts.toString(), today >= 0);
        assertEquals("+442071234567", texts.get(today + 1));
        assertTrue(texts.toString(), texts.indexOf("+14155550100") > today + 1);
    }
}
