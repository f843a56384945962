/*
 * Holds at most one static proximity wake lock, which turns the screen off while the proximity
 * sensor is covered. start creates and acquires it only when none is held, so repeated starts
 * don't stack, and stop releases and clears it.
 */
package com.cyvabex.sdk;

import android.content.Context;
import android.os.PowerManager;

public class MtcProximity {
    private final static String TAG = MtcProximity.class.getSimpleName();

    private static PowerManager.WakeLock sProximityWakeLock;

    public static void start(Context ctx) {
        if (sProximityWakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sProximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            try {
                sProximityWakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void stop() {
        if (sProximityWakeLock != null) {
            try {
                sProximityWakeLock.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Cleared even when release throws, so the next start builds and acquires a new lock.
            sProximityWakeLock = null;
        }
    }
}
