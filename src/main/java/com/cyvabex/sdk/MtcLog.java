/*
 * Sends log lines to the SDK logger once MtcDelegate reports ready, and to Android's debug log
 * before that.
 */
package com.cyvabex.sdk;

import android.util.Log;

import com.cyvabex.cloud.lemon.MtcUtil;

public class MtcLog {
	public static boolean DEBUG = false;
	
	public static void log(String category, String message) {
		if (MtcDelegate.isReady()) {
			MtcUtil.Mtc_AnyLogInfoStr(category, message);
		} else {
			Log.d(category, message);
		}
	}
}
