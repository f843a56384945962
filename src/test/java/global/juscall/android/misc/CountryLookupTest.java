package global.juscall.android.misc;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import global.juscall.android.util.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * At main start the app asks the region service for the country of its IP. No such service is
 * reachable here: the request fails and the country stays unknown (asked again at the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class CountryLookupTest {

    @Test
    public void failedLookupLeavesTheCountryUnknown() throws InterruptedException {
        startLoggedIn();
        for (int i = 0; i < 300 && !failed(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("the lookup never failed", failed());
        assertEquals("", ConfigUtils.CURRENT_COUNTRY);
    }

    private static boolean failed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zdf")) {
            if (item.msg.equals("请求失败")) {
                return true;
            }
        }
        return false;
    }
}
