package com.cyvabex.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
