/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package global.juscall.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(final Context context, final View v) {
        // Posting defers the work until the view's queue runs after pending work. The view's
        // window token is read at that point, not when hideKeyboard is called.
        v.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }
}
