package com.cyvabex.sdk;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for a while, e.g. while an incoming call is being set up.
 */
public class MtcWakeLock {
    private final static String TAG = MtcWakeLock.class.getSimpleName();

    private static PowerManager.WakeLock sWakeLock;

    public static void acquire(int timeout) {
        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) MtcDelegate.sApplicationContext.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // Each acquire is released by its own timeout.
            sWakeLock.setReferenceCounted(false);
        }
        // A new acquire restarts the timeout.
        sWakeLock.acquire(timeout);
    }
}
