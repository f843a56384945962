/*
 * Thin Dialog subclass whose three constructors pass the context, theme or cancel settings
 * straight to Dialog, adding no behavior of its own.
 */
package com.cyvabex.calldialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CallDialogActivity extends Dialog {

    public CallDialogActivity(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CallDialogActivity(Context context) {
        super(context);
    }

    public CallDialogActivity(Context context, int theme) {
        super(context, theme);
    }
}
