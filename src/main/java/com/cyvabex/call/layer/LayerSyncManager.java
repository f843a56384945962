/*
 * Sends layer sync start and stop notices as stream data on a call session, each tagged with its
 * own fixed key, and lets a receiver classify an incoming key with isStart or isStop. The caller's
 * data string is sent along with the key and also written to the log.
 */
package com.cyvabex.call.layer;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.sdk.MtcLog;

public class LayerSyncManager {
    private static final String KEY_SYNC_START = "sync_start_key";
    private static final String KEY_SYNC_STOP = "sync_stop_key";

    public static void start(int sessionId, String data) {
        MtcCall.Mtc_CallSendStreamData(sessionId, true, KEY_SYNC_START, data);
        MtcLog.log("LayerSyncManager", "sync start: " + sessionId + ", value=" + data);
    }

    public static void stop(int sessionId, String data) {
        MtcCall.Mtc_CallSendStreamData(sessionId, true, KEY_SYNC_STOP, data);
        MtcLog.log("LayerSyncManager", "sync stop: " + sessionId + ", value=" + data);
    }

    public static boolean isStart(String key) {
        return KEY_SYNC_START.equals(key);
    }

    public static boolean isStop(String key) {
        return KEY_SYNC_STOP.equals(key);
    }
}
