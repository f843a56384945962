/*
 * Shows blocking notices that a permission is missing, one for contacts and one for the
 * microphone. Both build the same dialog from shared title and description format resources, and
 * differ only in the permission name they insert.
 */
package com.cyvabex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.cyvabex.core.R;

public class PermissionUtils {

    public static void showContactsPermissionNotGrantedDialog(@NonNull Activity activity, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String permissionName = activity.getString(R.string.Contacts);
        builder.setTitle(activity.getString(R.string.No_permission_title_format, permissionName));
        builder.setMessage(activity.getString(R.string.No_permission_description_format, permissionName));
        builder.setPositiveButton(R.string.OK, onClickListener);
        // Neither Back nor an outside touch closes the dialog, so OK, which runs the caller's
        // listener, is the only way out.
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showMicrophonePermissionNotGrantedDialog(Activity activity, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String permissionName = activity.getString(R.string.Microphone);
        builder.setTitle(activity.getString(R.string.No_permission_title_format, permissionName));
        builder.setMessage(activity.getString(R.string.No_permission_description_format, permissionName));
        // The listener may be null, and the dialog still dismisses when OK is tapped.
        builder.setPositiveButton(R.string.OK, onClickListener);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
