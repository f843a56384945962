/*
 * Helpers around the Mtc SDK classes.
 */
package global.juscall.android.util;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.sdk.MtcDelegate;

public class MtcExtUtils {

    /**
     * When MtcDelegate is not ready, this and the next method return 0 and 1 without reading
     * MtcConstants.
     */
    public static int MtcConstants_ZOK() {
        return MtcDelegate.isReady() ? MtcConstants.ZOK : 0;
    }

    public static int MtcConstants_ZFAILED() {
        return MtcDelegate.isReady() ? MtcConstants.ZFAILED : 1;
    }

    public static String getMtcUri() {
        String account = MtcUeDb.Mtc_UeDbGetPhone();
        // The phone number is preferred; a null or empty phone falls back to the stored id. The
        // URI is then built from the stored id type plus that account.
        if (TextUtils.isEmpty(account))
            account = MtcUeDb.Mtc_UeDbGetId();
        return MtcUser.Mtc_UserFormUriX(MtcUeDb.Mtc_UeDbGetIdTypeX(), account);
    }
}
