/*
 * Shows short or long text toasts through one shared, reused Toast, and view toasts that first
 * cancel whatever toast is on screen. Every path first turns the given context into an application
 * context, falling back to JApplication.sContext, and shows nothing if both are null. Before each
 * show, hookToast uses reflection to wrap the toast's internal handler in HandlerProxy, unless
 * SdkUtils.hasO() is true. The proxy swallows WindowManager.BadTokenException thrown while the
 * toast is handled.
 */
package global.juscall.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvabex.app.JApplication;
import com.cyvabex.util.DensityUtils;
import com.cyvabex.util.SdkUtils;

import java.lang.reflect.Field;

/**
 * Stable android Toast
 */
@SuppressWarnings({"WeakerAccess"})
public class ToastUtils {

    // Shared by both text paths and updated in place; showToast cancels it and sets it to null, so
    // the next text call builds a new one.
    private static Toast norToast;
    // Remembers the last view toast so the next showToast can cancel it.
    private static Toast adToast;

    @SuppressLint("ShowToast")
    public static void showNorToast(Context context, int resId) {
        showNorToast(context, resId, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ShowToast")
    public static void showLongToast(Context context, int resId) {
        showNorToast(context, resId, Toast.LENGTH_LONG);
    }

    @SuppressLint("ShowToast")
    private static void showNorToast(Context context, int id, int duration) {
        context = getApplicationContextSafely(context);
        if (context == null) {
            return;
        }

        // Reusing the toast means a new message replaces the text of the current one instead of
        // queuing a second toast behind it.
        if (norToast == null) {
            norToast = Toast.makeText(context, id, duration);
        } else {
            norToast.setText(id);
            norToast.setDuration(duration);
        }
        // Called on every show, even for a reused toast; the instanceof check in hookToast keeps
        // proxies from nesting.
        hookToast(norToast);
        norToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showNorToast(Context context, String string) {
        showNorToast(context, string, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ShowToast")
    public static void showLongToast(Context context, String string) {
        showNorToast(context, string, Toast.LENGTH_LONG);
    }

    @SuppressLint("ShowToast")
    private static void showNorToast(Context context, String string, int duration) {
        context = getApplicationContextSafely(context);
        if (context == null) {
            return;
        }

        if (norToast == null) {
            norToast = Toast.makeText(context, string, duration);
        } else {
            norToast.setText(string);
            norToast.setDuration(duration);
        }
        hookToast(norToast);
        norToast.show();
    }

    /**
     * Shows the given view as a toast near the bottom, cancelling any toast currently shown.
     */
    public static void showToast(Context context, View view) {
        context = getApplicationContextSafely(context);
        if (context == null) {
            return;
        }

        // Both stored toasts are cancelled so the view toast never shows on top of or after an
        // older one.
        if (ToastUtils.norToast != null) {
            ToastUtils.norToast.cancel();
            ToastUtils.norToast = null;
        }

        if (ToastUtils.adToast != null) {
            ToastUtils.adToast.cancel();
            ToastUtils.adToast = null;
        }

        Toast toast = new Toast(context);
        // 158 dp is turned into pixels for this display and used as the offset from the bottom
        // edge.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.dp2px(context, 158));
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        hookToast(toast);
        toast.show();

        ToastUtils.adToast = toast;
    }

    @Nullable
    private static Context getApplicationContextSafely(@Nullable Context context) {
        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }

        // Covers a null argument and a context whose getApplicationContext() returns null.
        if (applicationContext == null) {
            applicationContext = JApplication.sContext;
        }

        return applicationContext;
    }

    private static void hookToast(Toast toast) {
        // When SdkUtils.hasO() is true the toast is shown with its own handler.
        if (SdkUtils.hasO()) {
            return;
        }

        try {
            Field sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            // The handler field is looked up on the runtime class of the toast's mTN object.
            Field sField_TN_Handler = sField_TN.get(toast).getClass().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);

            Object tn = sField_TN.get(toast);
            //noinspection ConstantConditions
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // A reused norToast already holds a proxy, so it is not wrapped again.
            if (!(preHandler instanceof HandlerProxy)) {
                sField_TN_Handler.set(tn, new HandlerProxy(preHandler));
            }
        } catch (Exception e) {
            // If reflection fails, the toast is still shown, just without the proxy.
            e.printStackTrace();
        }
    }

    // Passes every message to the wrapped handler and drops only BadTokenException; any other
    // exception still propagates.
    private static class HandlerProxy extends Handler {
        private Handler mHandler;

        HandlerProxy(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }
}
