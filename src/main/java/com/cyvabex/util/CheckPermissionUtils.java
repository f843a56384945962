/*
 * Shows a dialog for the phone-state permission that sends the user to this app's system settings
 * page. showPhoneStateRationaleDialog uses the system rationale flag to decide whether to show it.
 * The private builder composes the title and message from format resources and wires up the
 * buttons.
 */
package com.cyvabex.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.cyvabex.core.R;

public class CheckPermissionUtils {

    private static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    /**
     * Returns true exactly when the dialog was shown, which happens when the system reports that
     * no rationale should be shown, such as after the user chose not to be asked again.
     */
    public static boolean showPhoneStateRationaleDialog(@NonNull Activity activity) {
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_PHONE_STATE);
        if (!shouldShow) {
            showDialogIfClickNeverAskAgain(activity, activity.getString(R.string.Permission_phone
            ), activity.getString(R.string.Permission_content_regular_call));
        }
        return !shouldShow;
    }

    private static void startApplicationSettingsActivity(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static AlertDialog showDialogIfClickNeverAskAgain(Context context, String targetPermission, String targetContent) {
        return showDialogIfClickNeverAskAgain(context, targetPermission, targetContent, null);
    }

    private static AlertDialog showDialogIfClickNeverAskAgain(
            Context context,
            String targetPermission,
            String targetContent,
            DialogInterface.OnClickListener onNegativeButtonClickListener
    ) {
        String title = context.getString(R.string.Permission_title_format, targetPermission);
        // The message is the caller's content followed directly by the formatted next-step text,
        // with no separator added here.
        String message = targetContent + context.getString(R.string.Permission_content_next_format, targetPermission);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.Settings, (dialogInterface, i) -> {
                    CheckPermissionUtils.startApplicationSettingsActivity(context);
                })
                .setNegativeButton(R.string.Deny, onNegativeButtonClickListener)
                .create();
        // Touches outside do not close the dialog, but Back still cancels it because setCancelable
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

}
