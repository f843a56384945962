// Stands in for the calling SDK (media device).
package com.cyvabex.cloud.zmf;

import android.content.Context;

public class ZmfVideo {
    public static void initialize(Context context) {
    }
}
