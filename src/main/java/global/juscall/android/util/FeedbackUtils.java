/*
 * Decides whether a one-off diagnostic feedback is due and sends it. needFeedback is true only
 * when the user type string is "2" and the stored flag is unset. feedbackWhenFakeUser sends the
 * report and sets that flag, so needFeedback returns false from then on.
 */
package global.juscall.android.util;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.sdk.MtcDiag;

import global.juscall.android.purchase.CreditManager;

public class FeedbackUtils {

    private static final String KEY_HAS_FEEDBACK =  "key_has_feedback";

    public static boolean needFeedback() {
        return TextUtils.equals("2", CreditManager.getUserType())
                && !PreferenceManager
                .getDefaultSharedPreferences(JApplication.sContext)
                .getBoolean(KEY_HAS_FEEDBACK, false);
    }

    public static void feedbackWhenFakeUser() {
        MtcDiag.feedback(0,"fake_user");
        PreferenceManager.getDefaultSharedPreferences(JApplication.sContext).edit()
                .putBoolean(KEY_HAS_FEEDBACK, true).apply();
    }
}
