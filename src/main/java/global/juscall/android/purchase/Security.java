/*
 * Two static fraud checks: hasHackApps tracks and stops at the first installed package from the
 * remote-config hack list, and checkSuspiciousUser flags a stored balance above 60 dollars.
 */
package global.juscall.android.purchase;

import android.content.Context;

import com.cyvabex.analytics.Tracker;
import com.cyvabex.util.Utils;

import global.juscall.android.util.RemoteConfigManager;

public class Security {

    public static boolean hasHackApps(Context context) {
        for (String p : RemoteConfigManager.getInstance().getHackAppList()) {
            if (Utils.isAppInstalled(context, p)) {
                Tracker.trackHackApp(p);
                return true;
            }
        }
        return false;
    }

    public static boolean checkSuspiciousUser(Context context) {
        float credits = CreditManager.getBalanceInDollar();
        if (credits > 60) {
            Tracker.trackSuspiciousUser();
            return true;
        }
        return false;
    }
}
