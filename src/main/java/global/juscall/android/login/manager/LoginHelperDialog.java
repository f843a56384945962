/*
 * Shows the alert dialogs of the login flow: a rate-limit notice, a plain message, and a
 * service-unavailable notice with a button that opens the feedback screen. The wait time in both
 * notices comes from MtcDelegate.waitMinutes and goes through a plural resource, so one minute and
 * many minutes each read correctly.
 */
package global.juscall.android.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcDelegate;
import com.cyvabex.settings.FeedbackActivity;

public class LoginHelperDialog {

    public static void showTooFrequentDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Try_again_later);
        int minute = MtcDelegate.waitMinutes();
        // The minute count picks the plural form and is also passed as a string to fill the format
        // placeholder.
        String minuteText = context.getResources().getQuantityString(R.plurals.minute_format, minute, String.valueOf(minute));
        builder.setMessage(context.getString(R.string.Too_frequent_description_format, minuteText));
        // The OK button has no listener, so it only dismisses; tapping outside dismisses as well.
        builder.setPositiveButton(R.string.OK, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The message is shown as the title, with no body text.
     */
    public static void showMsgDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(msg)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    public static void showBlockedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.Service_unavailable);

        // While MtcDelegate still refuses requests, the message includes the remaining wait;
        // otherwise a generic description without a time is shown.
        if (!MtcDelegate.allowRequest()) {
            int minute = MtcDelegate.waitMinutes();
            String minuteText = activity.getResources().getQuantityString(R.plurals.minute_format, minute, String.valueOf(minute));
            builder.setMessage(activity.getString(R.string.Service_unavailable_description_format, minuteText));
        } else {
            builder.setMessage(R.string.Service_unavailable_description);
        }

        builder.setNegativeButton(R.string.Feedback, (dialog, which) -> {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            // Passes the login step to the feedback screen as an int extra.
            intent.putExtra("extra_login_step", 4);
            activity.startActivity(intent);
        });
        builder.setPositiveButton(R.string.OK, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
