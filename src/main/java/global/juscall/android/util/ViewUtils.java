/*
 * Sizes a dialog's root view to the screen's portrait width minus a margin.
 */
package global.juscall.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.cyvabex.core.R;

public class ViewUtils {

    /**
     * 在dialog的view初始化之后立即调用，设置dialog的width为 屏幕宽度(横屏时为屏幕高度) - dialog_width_margin
     * @param dialogView dialog的view instance
     * @see com.cyvabex.core.R.dimen#dialog_width_margin
     */
    public static void setDialogWindowWidth(@NonNull View dialogView) {
        View root = dialogView.findViewById(R.id.view_dialog_root_view);
        // Dialog layouts without this root id are left untouched.
        if (root == null) return;
        ViewGroup.LayoutParams params = root.getLayoutParams();
        Context context = root.getContext();
        int orientation = context.getResources().getConfiguration().orientation;
        // Example: portrait with widthPixels 1080 and a margin of 96 px gives 984 px. In
        // landscape, heightPixels is the short side, so the dialog keeps about the same width.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = context.getResources().getDisplayMetrics().widthPixels -
                    context.getResources().getDimensionPixelOffset(R.dimen.dialog_width_margin);
        } else {
            params.width = context.getResources().getDisplayMetrics().heightPixels -
                    context.getResources().getDimensionPixelOffset(R.dimen.dialog_width_margin);
        }
        root.setLayoutParams(params);
    }
}
